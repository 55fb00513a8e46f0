/*
 * Uses the base Builder's layout unchanged; only create() returns this subclass, and cancelable()
 * makes the protected setting public.
 */
package net.velrotia.xmall.view;

import android.content.Context;

/**
 * CustomDialog with a message and a single button.
 */
public class CustomDialogOneBtn extends CustomDialog {

    public CustomDialogOneBtn(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        /**
         * Returns this builder so the call can be chained with the other setters.
         */
        public Builder cancelable(boolean cancelable) {
            setCancelable(cancelable);
            return this;
        }

        @Override
        public CustomDialogOneBtn create() {
            return build(new CustomDialogOneBtn(context));
        }
    }
}
