/*
 * Keeps at most one waiting dialog on screen; showing a new one closes the one before.
 */
package net.velrotia.xmall.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One waiting dialog at a time.
 */
public class DialogHelper {
    private static ProgressDialog dialog;

    public static void showDialog(Context context, String message) {
        dissmissDialog();
        // Indeterminate and not cancelable, so the dialog stays until dissmissDialog is called.
        dialog = ProgressDialog.show(context, null, message, true, false);
    }

    public static void dissmissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when not showing, so the dialog and its context are not kept.
        dialog = null;
    }
}
