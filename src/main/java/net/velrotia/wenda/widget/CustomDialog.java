package net.velrotia.wenda.widget;

import android.content.Context;

/**
 * The app's confirm dialog (an optional big message, a message and two buttons).
 */
public class CustomDialog extends net.velrotia.xmall.view.CustomDialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder extends net.velrotia.xmall.view.CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public CustomDialog create() {
            return build(new CustomDialog(context));
        }
    }
}
