// Stand-in for the Alipay SDK's AuthTask (sign-in, not served). Every authorisation answers
// "cancelled" (resultStatus 6001, empty result); only a test's own call to setResultForTest
// may choose another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    private static Map<String, String> answer;

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        if (answer != null) {
            return new HashMap<>(answer);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        result.put("result", "");
        return result;
    }

    /** For tests only: the map that authV2 gives from now on (null restores "cancelled"). */
    public static void setResultForTest(Map<String, String> result) {
        answer = result;
    }
}
