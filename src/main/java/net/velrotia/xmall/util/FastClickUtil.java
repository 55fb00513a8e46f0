package net.velrotia.xmall.util;

import android.os.SystemClock;

/**
 * Guards against repeated taps: true when at least a second passed since the last call that
 * returned true.
 */
public class FastClickUtil {
    private static final long MIN_INTERVAL = 1000;
    private static long lastTime;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastTime >= MIN_INTERVAL) {
            lastTime = now;
            return true;
        }
        return false;
    }
}
