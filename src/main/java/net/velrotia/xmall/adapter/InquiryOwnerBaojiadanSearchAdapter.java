/*
 * Lists repair items found for a repair quotation in the two-line platform row, with the item name
 * on top and labour hours and price beneath. The list is held by reference and read on each bind.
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
import net.velrotia.xmall.vo.InquiryOwnerBaojiadanSearchVO;

/**
 * Repair items to put on a repair quotation, with their labour hours and price.
 */
public class InquiryOwnerBaojiadanSearchAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<InquiryOwnerBaojiadanSearchVO.DataBean.ListBean> data;

    public InquiryOwnerBaojiadanSearchAdapter(Context context, List<InquiryOwnerBaojiadanSearchVO.DataBean.ListBean> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InquiryOwnerBaojiadanSearchVO.DataBean.ListBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // There is no view holder: both text views are found on each bind and both are
            // rewritten, so recycled rows carry nothing over.
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        InquiryOwnerBaojiadanSearchVO.DataBean.ListBean item = data.get(position);
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        // The second line joins the fixed hours label, the hours, two spaces and the price. The
        // price is formatted with the R.string.price pattern, whose placeholder must accept the
        // type getWorkHoursPrice returns or String.format throws.
        textView.setText(item.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                "工时：" + item.getWorkHours() + "  " + String.format(context.getString(R.string.price), item.getWorkHoursPrice()));
        return convertView;
    }
}
