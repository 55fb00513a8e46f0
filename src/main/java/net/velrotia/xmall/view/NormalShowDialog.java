/*
 * The constructor builds the whole view in code: a bold centred title, the content inside a
 * ScrollView, and a row of one or two equal-width buttons, set as the window content with no title
 * bar. The button helper wires each button to dismiss and then call its callback.
 */
package net.velrotia.xmall.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import net.velrotia.xmall.callback.DialogCallBack;

/**
 * Notice with a title, a scrolling content that may hold clickable spans, and a left and a right
 * button. Each button dismisses the dialog and then calls its callback with (0, 0).
 */
public class NormalShowDialog extends Dialog {

    public NormalShowDialog(Context context, CharSequence content, String title, String left, String right,
                            boolean hideRight, final DialogCallBack leftCallBack, final DialogCallBack rightCallBack) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, truncated rather than rounded.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextColor(Color.parseColor("#333333"));
        // Needed so clickable spans in the content react to taps; it also lets the text itself
        // scroll.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(contentView);
        // Weight 1 gives the scroll area any spare height in the column.
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(button(context, left, leftCallBack));
        // With hideRight true, only the left button is added, and with weight 1 it fills the row;
        // right and rightCallBack are then unused.
        if (!hideRight) {
            buttons.addView(button(context, right, rightCallBack));
        }
        root.addView(buttons);
        setContentView(root);
    }

    private Button button(Context context, String text, final DialogCallBack callBack) {
        Button button = new Button(context);
        button.setText(text);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the callback runs with the dialog already closing and may
                // open another one. A null callback makes this a plain close button.
                dismiss();
                if (callBack != null) {
                    callBack.onitemclick(0, 0);
                }
            }
        });
        return button;
    }
}
