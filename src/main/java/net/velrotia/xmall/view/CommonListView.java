package net.velrotia.xmall.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Full-height list used by the service order screens.
 */
public class CommonListView extends NoScrollListView {

    public CommonListView(Context context) {
        super(context);
    }

    public CommonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
