// Stand-in for the Xiaomi push SDK's client (push service, not served): push registers nothing
// and shows no notification, so there is nothing to clear.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void clearNotification(Context context) {
    }
}
