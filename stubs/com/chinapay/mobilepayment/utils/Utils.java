// Stand-in for the ChinaPay/UnionPay SDK's Utils (payment SDK, not served). This device has no
// wallet (SE pay) app, so the query answers with an error and no pay mode is offered.
package com.chinapay.mobilepayment.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.unionpay.UPQuerySEPayInfoCallback;

public class Utils {

    private static String packageName;

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static void getSEPayinfo(Context context, final UPQuerySEPayInfoCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError("01", "no wallet app on this device", "", "");
            }
        });
    }
}
