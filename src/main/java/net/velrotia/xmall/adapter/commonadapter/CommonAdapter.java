package net.velrotia.xmall.adapter.commonadapter;

import android.content.Context;

import java.util.List;

/**
 * List adapter over the caller's list: each row is the given layout, filled by convert.
 */
public abstract class CommonAdapter<T> extends CommonPositionAdapter<T> {

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(Viewholder holder, T item, int position) {
        convert(holder, item);
    }

    public abstract void convert(Viewholder holder, T item);
}
