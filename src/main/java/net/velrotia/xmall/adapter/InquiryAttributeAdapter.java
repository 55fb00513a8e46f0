package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.vo.InquiryAttributeVO;

/**
 * Values of one product attribute to pick from.
 */
public class InquiryAttributeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<InquiryAttributeVO.InquiryAttribute> data;

    public InquiryAttributeAdapter(Context context, List<InquiryAttributeVO.InquiryAttribute> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InquiryAttributeVO.InquiryAttribute getItem(int position) {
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
        InquiryAttributeVO.InquiryAttribute item = data.get(position);
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(item.getName());
        return convertView;
    }
}
