package net.velrotia.chaim.util;

import android.content.Context;

/**
 * Remembers when the user refused a permission, so that the app does not ask again within 48
 * hours of that: checkPermissionX is true when it may ask, savePermissionCheckX records a refusal.
 */
public class PermissionDataCheckUtil {
    private static final long ASK_AGAIN_AFTER = 48 * 60 * 60 * 1000L;
    private static final String CAMERA = "permissionRefusedCamera";
    private static final String AUDIO = "permissionRefusedAudio";
    private static final String WRITE = "permissionRefusedWrite";

    public static boolean checkPermissionCamera(Context context) {
        return mayAsk(context, CAMERA);
    }

    public static boolean checkPermissionAudio(Context context) {
        return mayAsk(context, AUDIO);
    }

    public static boolean checkPermissionWrite(Context context) {
        return mayAsk(context, WRITE);
    }

    public static void savePermissionCheckCamera(Context context) {
        PreferenceUtils.setParam(context, CAMERA, System.currentTimeMillis());
    }

    public static void savePermissionCheckAudio(Context context) {
        PreferenceUtils.setParam(context, AUDIO, System.currentTimeMillis());
    }

    public static void savePermissionCheckWrite(Context context) {
        PreferenceUtils.setParam(context, WRITE, System.currentTimeMillis());
    }

    private static boolean mayAsk(Context context, String key) {
        long refused = (Long) PreferenceUtils.getParam(context, key, 0L);
        return System.currentTimeMillis() - refused >= ASK_AGAIN_AFTER;
    }
}
