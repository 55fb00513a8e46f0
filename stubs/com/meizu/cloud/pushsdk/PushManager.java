// Stand-in for the Meizu push SDK's PushManager (push service, not served): push registers
// nothing and shows no notification, so there is nothing to clear.
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {

    public static void register(Context context, String appId, String appKey) {
    }

    public static void clearNotification(Context context) {
    }
}
