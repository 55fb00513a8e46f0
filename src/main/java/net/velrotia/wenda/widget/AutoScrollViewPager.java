/*
 * Turns pages on a timer. startAutoScroll posts scrollTask, and each run moves one page and posts
 * itself again until stopAutoScroll removes it. The autoScroll flag lasts through a detach: the
 * task is removed when the view leaves the window and reposted on reattach if the flag is still
 * set.
 */
package net.velrotia.wenda.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that moves to the next page every interval while auto scroll is on, from the last
 * page back to the first.
 */
public class AutoScrollViewPager extends ViewPager {
    private final Handler handler = new Handler();
    private int interval = 1500;
    private boolean autoScroll;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                // With 3 pages and page 2 showing, next is 3, which is not below 3, so the pager
                // jumps to page 0 without animation. Otherwise it animates to next.
                setCurrentItem(next < adapter.getCount() ? next : 0, next < adapter.getCount());
            }
            // The task reposts even when there is no adapter or only one page, so scrolling begins
            // once enough pages arrive.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        // Removing the task first keeps a second start from running two chains at once.
        handler.removeCallbacks(scrollTask);
        autoScroll = true;
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }
}
