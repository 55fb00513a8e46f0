package net.velrotia.xmall.adapter;

import android.content.Context;
import android.util.AttributeSet;

import net.velrotia.xmall.view.NoScrollListView;

/**
 * The items of one order inside an order row: a list as tall as all its rows.
 */
public class OrderSonListView extends NoScrollListView {

    public OrderSonListView(Context context) {
        super(context);
    }

    public OrderSonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
