/*
 * Lets a chosen child view decide whether the pull-to-refresh gesture may start, and falls back to
 * the base layout's own check when no child is set.
 */
package net.velrotia.xmall.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private View mScrollUpChild;

    public VerticalSwipeRefreshLayout(Context context) {
        super(context);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollUpChild(View view) {
        mScrollUpChild = view;
    }

    @Override
    public boolean canChildScrollUp() {

        // Returning true means the child can still scroll upward, so the refresh gesture is not
        // started.
        if (mScrollUpChild != null) {

            // Android 4.0以下
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (mScrollUpChild instanceof FrameLayout) {
                    FrameLayout frameLayout = (FrameLayout) mScrollUpChild;
                    // The content counts as scrolled when its first child sits above the top
                    // padding, e.g. top -20 with padding 0 gives true.
                    return frameLayout.getChildCount() > 0 &&
                            frameLayout.getChildAt(0).getTop() < frameLayout.getPaddingTop();
                } else {
                    // Direction -1 checks upward scrolling; a positive scrollY also counts as
                    // scrolled.
                    return ViewCompat.canScrollVertically(mScrollUpChild, -1) ||
                            mScrollUpChild.getScrollY() > 0;
                }

            } else {
                return ViewCompat.canScrollVertically(mScrollUpChild, -1);
            }

        } else {
            return super.canChildScrollUp();
        }
    }

}
