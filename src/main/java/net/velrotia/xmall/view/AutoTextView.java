/*
 * Holds two text views made by makeView and fades between them whenever setText is called.
 */
package net.velrotia.xmall.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * One-line text that fades from the old text to each new one, for the rotating news title.
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFactory calls makeView twice at once, so the factory must be set before any text.
        setFactory(this);
        // Both animations are set here, so every setText fades the new text in and the old one
        // out.
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        // Long titles are cut to one line ending in an ellipsis, keeping the height fixed while
        // the text changes.
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(14);
        return textView;
    }
}
