package net.velrotia.wenda.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's preferences file, the one that holds the garage "userId" and is
 * cleared on logout (with "wendaId").
 */
public class PrefsUtil {
    private static final String FILE_NAME = "velrotia_xmall";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getPrefInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getPrefLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }
}
