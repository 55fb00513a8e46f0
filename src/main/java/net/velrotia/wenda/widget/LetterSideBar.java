/*
 * Exposes the xmall A-Z side bar in this package. All three view constructors pass straight to the
 * parent and add no behaviour.
 */
package net.velrotia.wenda.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's A-Z side bar.
 */
public class LetterSideBar extends net.velrotia.xmall.view.LetterSideBar {

    public LetterSideBar(Context context) {
        super(context);
    }

    public LetterSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
