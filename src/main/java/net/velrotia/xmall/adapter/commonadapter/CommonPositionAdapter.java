/*
 * Base for list adapters whose rows all use one layout. getView obtains a holder for the row and
 * passes it, the item and the position to convert, which subclasses implement.
 */
package net.velrotia.xmall.adapter.commonadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over the caller's list: each row is the given layout, filled by convert with its
 * current position.
 */
public abstract class CommonPositionAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * The caller's list, which may be null. getCount then reports zero, so no row asks getItem for
     * it.
     */
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonPositionAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder comes from Viewholder.get with the recycled view, the layout id and the
        // position, and its view is what the row returns.
        Viewholder holder = holder(convertView, parent, position);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * Protected so that a subclass can change how holders are obtained.
     */
    protected Viewholder holder(View convertView, ViewGroup parent, int position) {
        return Viewholder.get(mContext, convertView, parent, mItemLayoutId, position);
    }

    public abstract void convert(Viewholder holder, T item, int position);
}
