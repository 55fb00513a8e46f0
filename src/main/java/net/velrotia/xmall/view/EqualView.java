package net.velrotia.xmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spacer of the system message row; the adapter keeps it hidden.
 */
public class EqualView extends View {

    public EqualView(Context context) {
        super(context);
    }

    public EqualView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
