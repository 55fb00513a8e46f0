/*
 * Sends a view intent for a download address, or shows a short toast when no installed app can
 * open it.
 */
package net.velrotia.xmall.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens an app's download page.
 */
public class AppMarketUtils {

    public static void gotoMarket(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the context may be the application rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking for a handler first avoids ActivityNotFoundException from startActivity.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "未找到可打开下载地址的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
