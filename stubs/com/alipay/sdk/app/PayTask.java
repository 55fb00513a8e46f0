// Stand-in for the Alipay SDK's PayTask (payment SDK, not served). Every payment answers
// "cancelled" (resultStatus 6001), so nothing is ever paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

    public PayTask(Activity activity) {
    }

    /** Blocking in the real SDK; here it answers at once. */
    public String pay(String orderInfo, boolean showLoading) {
        return CANCELLED;
    }
}
