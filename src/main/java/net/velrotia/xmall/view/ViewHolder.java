package net.velrotia.xmall.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.velrotia.xmall.adapter.commonadapter.Viewholder;

/**
 * Row holder for CommonAdapter. It is kept as the row's tag; when a row is reused its position
 * is updated, so getPosition always names the item the row shows now.
 */
public class ViewHolder extends Viewholder {
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        super(context, parent, layoutId, position);
        this.position = position;
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    @Override
    public int getPosition() {
        return position;
    }
}
