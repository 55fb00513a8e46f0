/*
 * Writes messages to Android logcat under a fixed tag, with no file output. Info and JSON calls
 * print only after setDebug(true), while debug and error calls print any non-null message.
 */
package net.velrotia.library.logger;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具
 */
@Deprecated
public final class Logger {

    private static final String TAG = "XMALL";
    private static final int JSON_INDENT = 4;

    private static boolean isDebug = false;

    private Logger() { }

    public static void setDebug(boolean isDebug) {
        Logger.isDebug = isDebug;
    }

    public static void i(String msg) {
        if (msg != null && isDebug)
            Log.i(TAG, msg);
    }

    public static void i(String format, Object... args) {
        if (format != null && isDebug)
            Log.i(TAG, createMessage(format, args));
    }

    public static void d(String msg) {
        if (msg != null)
            Log.d(TAG, msg);
    }

    public static void d(String format, Object... args) {
        if (format != null)
            Log.d(TAG, createMessage(format, args));
    }

    public static void e(String msg) {
        if (msg != null)
            Log.e(TAG, msg);
    }

    public static void e(String format, Object... args) {
        if (format != null)
            Log.e(TAG, createMessage(format, args));
    }

    public static void json(String json) {
        if (!isDebug) return;
        // Null or empty JSON is reported as an error line, but only in debug mode, because this
        // check comes after the flag test.
        if (TextUtils.isEmpty(json)) {
            Log.e(TAG, "Empty/Null json content");
            return;
        }
        Log.i(TAG, json);

    }

    private static String createMessage(String format, Object... args) {
        // With no arguments the format is logged verbatim, so a literal '%' is harmless. Otherwise
        // String.format fills the placeholders.
        return (args.length == 0) ? format : String.format(format, args);
    }

}
