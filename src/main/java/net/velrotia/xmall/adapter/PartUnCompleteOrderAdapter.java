/*
 * Lists unfinished work orders, one row per order, with the vehicle, the order serial, and the
 * total and unfinished counts of items and parts. getView inflates a row only when none is
 * recycled and keeps its TextViews in a ViewHolder on the row's tag. It rewrites all six fields on
 * every bind, so recycled rows show no stale values.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.PartUnCompleteOrderVO;

public class PartUnCompleteOrderAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied; changes to the list appear only after the adapter is
     * notified.
     */
    private List<PartUnCompleteOrderVO.PartUnCompleteOrder> data;

    public PartUnCompleteOrderAdapter(Context context, List<PartUnCompleteOrderVO.PartUnCompleteOrder> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PartUnCompleteOrderVO.PartUnCompleteOrder getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_part_un_complete_order, parent, false);
            holder.orderCarNameText = (TextView) convertView.findViewById(R.id.orderCarNameText);
            holder.orderSnText = (TextView) convertView.findViewById(R.id.orderSnText);
            holder.totalItemNumText = (TextView) convertView.findViewById(R.id.totalItemNumText);
            holder.totalPartNumText = (TextView) convertView.findViewById(R.id.totalPartNumText);
            holder.unCompleteItemNumText = (TextView) convertView.findViewById(R.id.unCompleteItemNumText);
            holder.unCompletePartText = (TextView) convertView.findViewById(R.id.unCompletePartText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PartUnCompleteOrderVO.PartUnCompleteOrder partUnCompleteOrder = data.get(position);
        // The vehicle number sits in full-width brackets before the vehicle name, e.g. number "A1"
        // and name "Van" give "【A1】Van".
        holder.orderCarNameText.setText("【" + partUnCompleteOrder.getVehicleNumber() + "】" + partUnCompleteOrder.getVehicleName());
        holder.orderSnText.setText("工单编号" + partUnCompleteOrder.getSn());
        // The counts go through String.valueOf so they are shown as text, instead of being taken
        // by setText as a string resource id.
        holder.totalItemNumText.setText(String.valueOf(partUnCompleteOrder.getItemNum()));
        holder.totalPartNumText.setText(String.valueOf(partUnCompleteOrder.getPartNum()));
        holder.unCompleteItemNumText.setText(String.valueOf(partUnCompleteOrder.getUnCompleteItem()));
        holder.unCompletePartText.setText(String.valueOf(partUnCompleteOrder.getUnCompletePart()));
        return convertView;
    }

    private static class ViewHolder {
        TextView orderCarNameText;
        TextView orderSnText;
        TextView totalItemNumText;
        TextView totalPartNumText;
        TextView unCompleteItemNumText;
        TextView unCompletePartText;
    }
}
