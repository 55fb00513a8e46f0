// Stand-in for the handmark pull-to-refresh library (served only as an apklib without compiled
// classes, and without isFooterShown()). A vertical layout holding the refreshable view, with a
// label above and below it: pulling down at the top (or up at the end) past a threshold starts a
// refresh from that end, as the mode allows, and calls the refresh listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the library, no loading layout follows the finger here. A plain text label appears only
 * once a pull ends past four touch slops, and onRefreshComplete hides it at once with no scroll
 * back. The last-updated label replaces the loading text instead of showing beneath it.
 * setPullToRefreshOverScrollEnabled does nothing. Children given to a refreshable view that is not
 * a ViewGroup are added to this layout, where the library throws.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private static final String LOADING = "正在载入…";

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int pullThreshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private boolean footerShown;
    private CharSequence lastUpdatedLabel;
    private float downY;
    private boolean pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullThreshold = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        header = new TextView(context);
        footer = new TextView(context);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Children given in a layout go into the refreshable view (e.g. a ScrollView's content). */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child == header || child == footer || child == refreshableView || !(refreshableView instanceof ViewGroup)) {
            super.addView(child, index, params);
        } else {
            ((ViewGroup) refreshableView).addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /** There is no over-scroll effect to switch here. */
    public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                lastUpdatedLabel = label;
            }
        };
    }

    /** True while the current refresh was started from the end (a pull up). */
    public boolean isFooterShown() {
        return refreshing && footerShown;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        footerShown = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    /** Starts a refresh from the top (fromEnd false) or the end, as a finished pull does. */
    private void startRefresh(boolean fromEnd) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        footerShown = fromEnd;
        TextView label = fromEnd ? footer : header;
        label.setText(TextUtils.isEmpty(lastUpdatedLabel) ? LOADING : lastUpdatedLabel);
        label.setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromEnd) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private boolean canPullStart() {
        return mode.permitsStart() && !refreshableView.canScrollVertically(-1);
    }

    private boolean canPullEnd() {
        return mode.permitsEnd() && !refreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing || mode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                pulling = (dy > 0 && canPullStart()) || (dy < 0 && canPullEnd());
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pulling = false;
            float dy = event.getY() - downY;
            if (action == MotionEvent.ACTION_UP && Math.abs(dy) >= pullThreshold) {
                startRefresh(dy < 0);
            }
        }
        return true;
    }

}
