/*
 * Lists the suppliers that quoted on an inquiry by name in the one-line platform row. Selection
 * lives in each item's select flag, not in the adapter, so whoever changes the flags must call
 * notifyDataSetChanged for the colours to follow.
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
import net.velrotia.xmall.vo.InquiryProductDetailVTwoVO;

/**
 * Suppliers that quoted on an inquiry, to filter the quotes by; the selected one is highlighted.
 */
public class InquiryProductDetailVTwoSupplierAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<InquiryProductDetailVTwoVO.DataBean.SupplierInfo> data;

    public InquiryProductDetailVTwoSupplierAdapter(Context context, List<InquiryProductDetailVTwoVO.DataBean.SupplierInfo> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InquiryProductDetailVTwoVO.DataBean.SupplierInfo getItem(int position) {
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
        InquiryProductDetailVTwoVO.DataBean.SupplierInfo item = data.get(position);
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(item.getName());
        // Both colours are set on every bind, so a recycled row cannot keep the highlight of the
        // supplier it showed before. Every row whose flag is set is highlighted.
        textView.setTextColor(context.getResources().getColor(item.isSelect() ? R.color.colorPrimary : R.color.color333));
        return convertView;
    }
}
