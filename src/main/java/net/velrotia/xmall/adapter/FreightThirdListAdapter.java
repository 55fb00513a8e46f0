/*
 * Lists third-party transport waybills in the two-line platform row, with the waybill number on
 * top and the carrier and state underneath. The list is kept by reference, so changes the caller
 * makes to it show after notifyDataSetChanged.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.vo.FreightThirdListVO;

/**
 * Third-party transport waybills: number, carrier and state.
 */
public class FreightThirdListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<FreightThirdListVO.DataBean.OrderListBean> data;

    public FreightThirdListAdapter(Context context, List<FreightThirdListVO.DataBean.OrderListBean> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public FreightThirdListVO.DataBean.OrderListBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // There is no view holder: both text views are looked up on each bind, and a recycled
            // row has both texts overwritten.
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        FreightThirdListVO.DataBean.OrderListBean item = data.get(position);
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        // The second line joins carrier and state with two spaces. Through string concatenation, a
        // null part shows as the word null.
        textView.setText(item.getSn());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getDelivererSupplierName() + "  " + item.getStatusName());
        return convertView;
    }
}
