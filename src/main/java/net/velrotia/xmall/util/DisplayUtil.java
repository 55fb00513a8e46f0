/*
 * Converts dip and sp values to pixels by handing them on to UI.
 */
package net.velrotia.xmall.util;

import android.content.Context;

import net.velrotia.xmall.UI;

public class DisplayUtil {

    public static int dip2px(Context context, int dip) {
        return UI.dip2px(context, dip);
    }

    public static int sp2px(Context context, int sp) {
        return UI.sp2px(context, sp);
    }
}
