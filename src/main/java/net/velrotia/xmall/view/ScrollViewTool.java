/*
 * Each child is measured to this view's full size and laid out one below another, and the scroll
 * offset is kept at page times height. Interception decides when a vertical drag belongs to the
 * pager rather than the child. onTouchEvent then moves the offset by hand and, on release, picks
 * the page and hands the settling to the Scroller, which computeScroll plays out frame by frame.
 * The page field is the state these steps share.
 */
package net.velrotia.xmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two pages stacked vertically, each as tall as this view (the first two children). Dragging up
 * at the end of the first page brings in the second, dragging down at the top of the second goes
 * back; the listener hears the page shown (0 or 1).
 */
public class ScrollViewTool extends ViewGroup {

    public interface CurrentView {
        void getCurrentIndex(int page);
    }

    private final Scroller scroller;
    private final int touchSlop;
    private CurrentView currentViewListener;
    private int page = 0;
    private float downY;
    private float lastY;

    public ScrollViewTool(Context context) {
        this(context, null);
    }

    public ScrollViewTool(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCurrentViewListener(CurrentView currentViewListener) {
        this.currentViewListener = currentViewListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // Reapplies the page offset after every layout so a size change keeps the shown page
        // aligned; for example, page 1 at a height of 800 scrolls to 800.
        scrollTo(0, page * height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                View current = getChildAt(page);
                if (current == null) {
                    return false;
                }
                // An upward drag past the slop is taken only once the first page cannot scroll
                // further down, so the child keeps its own scrolling until its end.
                if (page == 0 && getChildCount() > 1 && dy < -touchSlop && !current.canScrollVertically(1)) {
                    return true;
                }
                if (page == 1 && dy > touchSlop && !current.canScrollVertically(-1)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The view moves opposite to the finger, since lastY minus the new Y is positive
                // when dragging up; the clamp to 0..height limits it to the two pages.
                int y = getScrollY() + (int) (lastY - ev.getY());
                scrollTo(0, Math.max(0, Math.min(y, getHeight())));
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // For example, at height 1000 on page 0, a release at scroll 250 gives an offset
                // over 200, so page becomes 1 and the scroller runs the remaining 750 pixels; a
                // release at 150 springs back to 0.
                int offset = getScrollY() - page * getHeight();
                if (Math.abs(offset) > getHeight() / 5) {
                    page = offset > 0 ? 1 : 0;
                    if (currentViewListener != null) {
                        currentViewListener.getCurrentIndex(page);
                    }
                }
                scroller.startScroll(0, getScrollY(), 0, page * getHeight() - getScrollY());
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // postInvalidate requests the next frame until the scroller reports that it has finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }
}
