// Part of the handmark pull-to-refresh stand-in (see PullToRefreshBase): tells the listener when
// the last item of a list scrolls into view.
package com.handmark.pulltorefresh.library;

import android.widget.AbsListView;

final class LastItemWatcher implements AbsListView.OnScrollListener {

    private final PullToRefreshBase.OnLastItemVisibleListener listener;
    private boolean lastVisible;

    private LastItemWatcher(PullToRefreshBase.OnLastItemVisibleListener listener) {
        this.listener = listener;
    }

    static void watch(AbsListView list, PullToRefreshBase.OnLastItemVisibleListener listener) {
        list.setOnScrollListener(listener == null ? null : new LastItemWatcher(listener));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && lastVisible) {
            listener.onLastItemVisible();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
    }
}
