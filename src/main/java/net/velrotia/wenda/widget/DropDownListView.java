package net.velrotia.wenda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that loads more at its bottom: while it has more, a footer asks for the next page
 * (on a tap, or when the list is scrolled to its end) through the bottom listener. The caller
 * ends the load with setHasMore and onBottomComplete.
 */
public class DropDownListView extends ListView implements AbsListView.OnScrollListener {
    private LinearLayout footerLayout;
    private TextView footerText;
    private OnClickListener onBottomListener;
    private boolean hasMore = true;
    private boolean loading;

    public DropDownListView(Context context) {
        super(context);
        init(context);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        footerLayout = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        footerText.setPadding(pad, pad, pad, pad);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBottom();
            }
        });
        footerLayout.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnScrollListener(this);
        updateFooter();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Added here so that it follows the header views that callers add before the adapter.
        if (getFooterViewsCount() == 0) {
            addFooterView(footerLayout, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setOnBottomListener(OnClickListener onBottomListener) {
        this.onBottomListener = onBottomListener;
        updateFooter();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        updateFooter();
    }

    /** Ends a load started by the bottom listener. */
    public void onBottomComplete() {
        loading = false;
        updateFooter();
    }

    private void onBottom() {
        if (hasMore && !loading && onBottomListener != null) {
            loading = true;
            updateFooter();
            onBottomListener.onClick(footerText);
        }
    }

    private void updateFooter() {
        footerText.setVisibility(hasMore && onBottomListener != null ? View.VISIBLE : View.GONE);
        footerText.setText(loading ? "正在加载…" : "点击加载更多");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            onBottom();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
