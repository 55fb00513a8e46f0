// Stand-in for the etop SDK's error texts (licensed OCR SDK, not served).
package com.etop.utils;

import com.etop.vin.VINAPI;

public class ConstantConfig {

    public static String getErrorInfo(int code) {
        return code == VINAPI.ERROR_LICENSE ? "授权失败" : "未知错误";
    }
}
