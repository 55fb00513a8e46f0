/*
 * Thin wrappers over a given SharedPreferences; putString saves in the background with apply
 * instead of waiting for commit.
 */
package net.velrotia.http.util;

import android.content.SharedPreferences;

public class PrefsUtil {

    public static String getString(SharedPreferences sp, String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void putString(SharedPreferences sp, String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
