package net.velrotia.wenda.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's ExpandableListView with the first visible group's header pinned at the top.
 */
public class PinnedHeaderExpandableListView extends net.velrotia.xmall.view.PinnedHeaderExpandableListView {

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
