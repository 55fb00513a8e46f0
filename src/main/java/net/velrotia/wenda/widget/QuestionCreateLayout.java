package net.velrotia.wenda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A row that takes every touch itself, so a check box inside it never toggles on its own and the
 * row's click listener decides.
 */
public class QuestionCreateLayout extends RelativeLayout {

    public QuestionCreateLayout(Context context) {
        super(context);
    }

    public QuestionCreateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionCreateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
