/*
 * Contract for a looping pager driven by delayed handler messages. It exposes its adapter, the
 * down and run flags, and message scheduling and cancelling.
 */
package net.velrotia.xmall.service;

import android.support.v4.view.PagerAdapter;

public interface ILoopViewPager {
    PagerAdapter getPagerAdapter();

    boolean isDown();
    void setDown(boolean down);

    boolean isRun();
    void setRun(boolean run);

    void removeCallbacksAndMessages();

    void sendEmptyMessageDelayed(int what,int delayMillis);
}
