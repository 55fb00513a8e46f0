package net.velrotia.xmall.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Full-height grid used by the service order screens.
 */
public class CommonGridView extends NoScrollGridView {

    public CommonGridView(Context context) {
        super(context);
    }

    public CommonGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
