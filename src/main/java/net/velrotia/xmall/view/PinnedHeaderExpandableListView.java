/*
 * Registers itself as its own scroll listener, and every scroll calls refreshHeader, which asks
 * the listener to fill the header for the first visible group and computes headerOffset. The
 * header is never added as a child: it is measured, laid out and drawn by hand in onMeasure,
 * onLayout and dispatchDraw. dispatchDraw draws it after the rows so it sits on top.
 */
package net.velrotia.xmall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that keeps the header of the first visible group pinned at its top. The
 * listener supplies the header view and fills it for a group; the next group's header pushes it
 * up as it arrives.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface OnHeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(int firstVisibleGroupPos);
    }

    private OnHeaderUpdateListener headerUpdateListener;
    private View headerView;
    private int headerOffset;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        // AbsListView keeps only one scroll listener, so a later setOnScrollListener call replaces
        // this one and the header stops following scrolls.
        setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerUpdateListener = listener;
        // headerView is non-null only while a listener is set, which lets refreshHeader call the
        // listener without its own null check.
        headerView = listener == null ? null : listener.getPinnedHeader();
        if (headerView != null) {
            if (headerView.getLayoutParams() == null) {
                // measureChild reads the child's layout params, so a header without them is given
                // full width and wrapped height.
                headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            refreshHeader();
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is measured against the list's own specs, since no parent measures this
            // detached view.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, headerOffset, headerView.getMeasuredWidth(), headerOffset + headerView.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null && getFirstVisiblePosition() >= 0 && getCount() > 0) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    /** Fills the header for the first visible group and pushes it up under the next group's row. */
    private void refreshHeader() {
        if (headerView == null || getCount() == 0) {
            return;
        }
        int firstVisible = getFirstVisiblePosition();
        int group = getPackedPositionGroup(getExpandableListPosition(firstVisible));
        if (group < 0) {
            return;
        }
        headerUpdateListener.updatePinnedHeader(group);
        // Example: with a header 40 px tall and the next group's row top at 25, headerOffset = 25
        // - 40 = -15, so the header spans -15 to 25 and its bottom meets that row. When that row
        // is off screen, getChildAt returns null and the header stays at 0.
        int nextGroupPos = getFlatListPosition(getPackedPositionForGroup(group + 1));
        View nextGroupRow = getChildAt(nextGroupPos - firstVisible);
        int headerHeight = headerView.getMeasuredHeight();
        headerOffset = 0;
        if (nextGroupRow != null && nextGroupRow.getTop() < headerHeight) {
            headerOffset = nextGroupRow.getTop() - headerHeight;
        }
        headerView.layout(0, headerOffset, headerView.getMeasuredWidth(), headerOffset + headerHeight);
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        refreshHeader();
    }
}
