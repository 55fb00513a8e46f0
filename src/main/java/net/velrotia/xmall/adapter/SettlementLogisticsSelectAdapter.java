/*
 * Lists the logistics companies that can be picked for an order, one name per row in the
 * platform's one-line layout.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.vo.SettlementLogisticsSelect;

/**
 * Logistics companies to pick for an order.
 */
public class SettlementLogisticsSelectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Holds the caller's list itself. It must not be null, and changes to it show only after
     * notifyDataSetChanged.
     */
    private List<SettlementLogisticsSelect.DataBean.LogisticsListBean> data;

    public SettlementLogisticsSelectAdapter(Context context, List<SettlementLogisticsSelect.DataBean.LogisticsListBean> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SettlementLogisticsSelect.DataBean.LogisticsListBean getItem(int position) {
        // Gives back the LogisticsListBean at that position, so a click handler can read the
        // chosen company from the row it received.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        SettlementLogisticsSelect.DataBean.LogisticsListBean item = data.get(position);
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        // Only the name is shown, and it is rewritten on every bind, so a recycled row shows the
        // right company.
        textView.setText(item.getName());
        return convertView;
    }
}
