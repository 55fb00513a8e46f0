/*
 * Shows repair items as buttons whose look follows each item's checked flag. The adapter holds the
 * index of the group it serves, given at construction. A tap posts an
 * InquiryRepairItemSelectedEvent carrying that group index and the tapped item's index. The
 * adapter itself never changes the checked flag; it only redraws from the data.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryRepairItemSelectedEvent;
import net.velrotia.xmall.vo.InquiryRepairItemVO;

public class InquiryRepairItemAdapter extends BaseAdapter {

    private Context context;
    private List<InquiryRepairItemVO.DataBean.ItemListBean> data;
    /**
     * Group index for this adapter, set once in the constructor and separate from the per-row
     * position parameters.
     */
    private int position;

    public InquiryRepairItemAdapter(Context context, List<InquiryRepairItemVO.DataBean.ItemListBean> data, int position) {
        this.context = context;
        this.data = data;
        this.position = position;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_filtrate_inquiry_repair_item, parent, false);
            viewHolder.filtrateBtn = (Button) convertView.findViewById(R.id.filtrateBtn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        InquiryRepairItemVO.DataBean.ItemListBean itemListBean = data.get(position);
        // The pressed background and primary text color mark a checked item; both branches set
        // both values, so recycled buttons lose their old style.
        if(itemListBean.isChecked()){
            viewHolder.filtrateBtn.setBackgroundResource(R.drawable.btn_inquiry_part_item_pressed);
            viewHolder.filtrateBtn.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }else{
            viewHolder.filtrateBtn.setBackgroundResource(R.drawable.btn_inquiry_part_item_normal);
            viewHolder.filtrateBtn.setTextColor(context.getResources().getColor(R.color.cor6));
        }
        viewHolder.filtrateBtn.setText(itemListBean.getItemName());
        viewHolder.filtrateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is qualified with the class name because getView's parameter of the
                // same name shadows it; the event gets the group index first and the item index
                // second.
                BusProvider.getInstance().post(new InquiryRepairItemSelectedEvent(InquiryRepairItemAdapter.this.position, position));
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private Button filtrateBtn;
    }
}
