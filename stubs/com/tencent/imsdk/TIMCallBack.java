// Part of the Tencent IM stand-in (see TIMManager).
package com.tencent.imsdk;

public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
