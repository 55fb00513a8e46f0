package net.velrotia.wenda.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's GridView that shows all its rows inside a scrolling parent.
 */
public class NoScrollGridView extends net.velrotia.xmall.view.NoScrollGridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
