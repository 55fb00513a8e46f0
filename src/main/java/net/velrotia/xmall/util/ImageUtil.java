package net.velrotia.xmall.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ImageUtil {
    private static final int REQUEST_CUT = 1003;

    /**
     * Opens the system crop screen on a square cut of the picture; the result comes back with
     * REQUEST_CUT.
     */
    public static void goToCutPicktrue(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, REQUEST_CUT);
    }
}
