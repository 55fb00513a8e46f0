/*
 * Dialogs are assembled in code by the nested Builder: its setters store texts and listeners, and
 * build() turns them into a vertical white layout of text views and a button row, sets that as the
 * dialog's content and applies cancelable. create() hands build() a new CustomDialog, while
 * subclasses pass their own dialog type. build's type parameter returns that dialog unchanged, so
 * callers keep the subclass type.
 */
package net.velrotia.xmall.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirm dialog: an optional big message, an optional message and up to two buttons. A button
 * calls its listener with this dialog (the listener dismisses it); a button without a listener
 * just closes the dialog.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // This must run before any content is set; build() calls setContentView only later, after
        // the dialog exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        protected Context context;
        private String bigMessage;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * This defaults to true, and only subclasses can change it, through the protected setter.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBigMessage(String bigMessage) {
            this.bigMessage = bigMessage;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A button appears whenever its text is non-null, even with a null listener; such a button
         * only dismisses the dialog.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        protected void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public CustomDialog create() {
            return build(new CustomDialog(context));
        }

        /** Fills the given dialog with this builder's texts and buttons. */
        protected <D extends Dialog> D build(final D dialog) {
            int pad = dp(20);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setMinimumWidth(dp(280));
            if (!TextUtils.isEmpty(bigMessage)) {
                TextView big = text(bigMessage, 18, pad);
                big.setTypeface(Typeface.DEFAULT_BOLD);
                root.addView(big);
            }
            if (!TextUtils.isEmpty(message)) {
                root.addView(text(message, 15, pad));
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // The negative button is added before the positive one, so it sits on the left; with
            // only one button set, that button fills the whole row.
            if (negativeText != null) {
                buttons.addView(button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE, Color.parseColor("#666666")));
            }
            if (positiveText != null) {
                buttons.addView(button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE, Color.parseColor("#3399ff")));
            }
            root.addView(buttons);
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        private TextView text(String s, int sp, int pad) {
            TextView tv = new TextView(context);
            tv.setText(s);
            tv.setTextSize(sp);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setGravity(Gravity.CENTER);
            // Bottom padding is 0, so the space between texts and above the buttons comes only
            // from each text's top padding.
            tv.setPadding(pad, pad, pad, 0);
            return tv;
        }

        private Button button(final Dialog dialog, String text, final DialogInterface.OnClickListener listener,
                              final int which, int color) {
            Button b = new Button(context);
            b.setText(text);
            b.setTextColor(color);
            b.setBackgroundColor(Color.WHITE);
            // Zero width with weight 1 makes the buttons share the row equally.
            b.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener, the dialog stays open unless the listener closes it. which
                    // is BUTTON_NEGATIVE or BUTTON_POSITIVE, so one listener can serve both
                    // buttons.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return b;
        }

        /**
         * Converts dp to pixels, adding 0.5 to round to the nearest pixel instead of truncating:
         * dp(7) at density 1.5 is 10.5, which becomes 11 rather than 10.
         */
        private int dp(int dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
