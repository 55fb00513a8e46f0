/*
 * Lists the parts of a repair item with a check mark each; the check state mirrors each part's
 * checked flag. getData hands out the same list the adapter reads. To tick all parts, a caller can
 * set the flag on every part through it and then call notifyDataSetChanged to redraw.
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
import net.velrotia.xmall.vo.InquiryRepairItemVO;

/**
 * Parts of a repair item, each with a check mark; all of them can be ticked at once.
 */
public class InquiryRepairItemPartAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<InquiryRepairItemVO.DataBean.ItemListBean.PartInfoListBean> data;

    public InquiryRepairItemPartAdapter(Context context, List<InquiryRepairItemVO.DataBean.ItemListBean.PartInfoListBean> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InquiryRepairItemVO.DataBean.ItemListBean.PartInfoListBean getItem(int position) {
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
        // Name and check state are both rewritten on every bind, so a recycled row takes on the
        // new part's state.
        InquiryRepairItemVO.DataBean.ItemListBean.PartInfoListBean item = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_part_name)).setText(item.getName());
        ((CompoundButton) convertView.findViewById(R.id.rb_part_check)).setChecked(item.isChecked());
        return convertView;
    }

    /**
     * Returns the adapter's own list object, not a copy, so changes made through it show on the
     * next bind.
     */
    public List<InquiryRepairItemVO.DataBean.ItemListBean.PartInfoListBean> getData() {
        return data;
    }
}
