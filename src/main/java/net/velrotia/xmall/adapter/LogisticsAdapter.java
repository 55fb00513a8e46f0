/*
 * Shows delivery tracking entries in a ListView, reusing rows through a holder stored in each
 * view's tag. The entry at position 0 gets the rl_first_item decoration and col18 text colour.
 * Every later entry gets rl_other_item and col3, so the order of deliveryInfo decides which entry
 * is highlighted. Each row shows the entry's content and its creation date formatted by
 * DateUtil.toDateStrNoSecond.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.util.DateUtil;
import net.velrotia.xmall.vo.LogisticsVO;

/**
 * Orders status list view adapter
 * <p>
 * 物流信息
 */
public class LogisticsAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private Context context;

    /**
     * Held by reference; getCount and getView index into it directly, so it must not be null.
     */
    List<LogisticsVO.DeliveryInfo> deliveryInfo;

    public LogisticsAdapter(Context context, List<LogisticsVO.DeliveryInfo> deliveryInfo) {
        this.context = context;
        this.deliveryInfo = deliveryInfo;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return deliveryInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row looks its four views up once and stores them in its tag; a recycled row reads
        // them back instead of searching again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_order_status, null);
            holder.status_title = (TextView) convertView.findViewById(R.id.status_title);
            holder.status_prompt = (TextView) convertView.findViewById(R.id.status_prompt);
            holder.rlFirstItem = (RelativeLayout) convertView.findViewById(R.id.rl_first_item);
            holder.rlOtherItem = (RelativeLayout) convertView.findViewById(R.id.rl_other_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled view may have been row 0 before, so both branches set both layouts'
        // visibility and both text colours.
        if (position == 0) {
            holder.rlFirstItem.setVisibility(View.VISIBLE);
            holder.rlOtherItem.setVisibility(View.GONE);
            holder.status_title.setTextColor(context.getResources().getColor(R.color.col18));
            holder.status_prompt.setTextColor(context.getResources().getColor(R.color.col18));
        } else {
            holder.rlFirstItem.setVisibility(View.GONE);
            holder.rlOtherItem.setVisibility(View.VISIBLE);
            holder.status_title.setTextColor(context.getResources().getColor(R.color.col3));
            holder.status_prompt.setTextColor(context.getResources().getColor(R.color.col3));
        }
        holder.status_title.setText(deliveryInfo.get(position).getContent());
        holder.status_prompt.setText(DateUtil.toDateStrNoSecond(deliveryInfo.get(position).getCreateDate()));

        return convertView;
    }

    private class ViewHolder {
        TextView status_title;
        TextView status_prompt;
        RelativeLayout rlFirstItem;
        RelativeLayout rlOtherItem;
    }
}
