package net.velrotia.xmall.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.velrotia.xmall.adapter.commonadapter.CommonPositionAdapter;
import net.velrotia.xmall.adapter.commonadapter.Viewholder;

/**
 * List adapter over the caller's list: each row is the given layout, filled by convert through
 * a ViewHolder that follows the row's current position.
 */
public abstract class CommonAdapter<T> extends CommonPositionAdapter<T> {

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    public List<T> getDataList() {
        return mDatas;
    }

    @Override
    protected Viewholder holder(View convertView, ViewGroup parent, int position) {
        return ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
    }

    @Override
    public void convert(Viewholder holder, T item, int position) {
        convert((ViewHolder) holder, item);
    }

    public abstract void convert(ViewHolder holder, T item);
}
