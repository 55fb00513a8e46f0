/*
 * Date formats for the whole app, with one helper that writes a time given in milliseconds as
 * "yyyy-MM-dd HH:mm".
 */
package net.velrotia.xmall.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {
    public static final SimpleDateFormat ALL_SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT_NO_SECOND = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat MESSAGE_DATE_FORMAT_NO_YEAR = new SimpleDateFormat("MM-dd", Locale.CHINA);

    /**
     * A time in milliseconds as "yyyy-MM-dd HH:mm".
     */
    public static String toDateStrNoSecond(long time) {
        // The long is boxed to a Long, which the format reads as milliseconds since 1970.
        return SIMPLE_DATE_FORMAT_NO_SECOND.format(time);
    }
}
