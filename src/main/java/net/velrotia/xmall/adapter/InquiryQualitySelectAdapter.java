/*
 * Lists part qualities with a check mark each, reusing the repair-item part row layout. The check
 * mark only mirrors each item's checked flag. This adapter sets no listener, so the caller toggles
 * a quality by changing its flag and notifying the adapter.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.InquiryQualityVO;

/**
 * Part qualities of an inquiry, each with a check mark.
 */
public class InquiryQualitySelectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<InquiryQualityVO.DataBean> data;

    public InquiryQualitySelectAdapter(Context context, List<InquiryQualityVO.DataBean> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InquiryQualityVO.DataBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_inquiry_repair_item_part, parent, false);
        }
        // The check state is written on every bind, so a recycled row takes its new item's state
        // rather than the previous one.
        InquiryQualityVO.DataBean item = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_part_name)).setText(item.getText());
        ((CompoundButton) convertView.findViewById(R.id.rb_part_check)).setChecked(item.isChecked());
        return convertView;
    }
}
