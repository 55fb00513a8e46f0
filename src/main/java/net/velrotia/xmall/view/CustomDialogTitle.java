/*
 * Built exactly as CustomDialog: the big message, when set, is the bold 18sp line at the top, and
 * create() returns this subclass type.
 */
package net.velrotia.xmall.view;

import android.content.Context;

/**
 * CustomDialog whose big message is the title above the message.
 */
public class CustomDialogTitle extends CustomDialog {

    public CustomDialogTitle(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public CustomDialogTitle create() {
            return build(new CustomDialogTitle(context));
        }
    }
}
