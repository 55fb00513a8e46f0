/*
 * Shares CustomDialog's builder and differs only in create(), which returns this subclass. Both
 * buttons appear only if both setPositiveButton and setNegativeButton are called.
 */
package net.velrotia.xmall.view;

import android.content.Context;

/**
 * CustomDialog with a message and two buttons.
 */
public class CustomMyDialog extends CustomDialog {

    public CustomMyDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public CustomMyDialog create() {
            return build(new CustomMyDialog(context));
        }
    }
}
