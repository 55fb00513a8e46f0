/*
 * Binds a list of selectable items to buttons, each styled by its item's checked flag and labelled
 * with the item's name. All buttons share the one listener passed to the constructor. getView
 * stores the row position as the button's tag, and InquiryClickListener turns a click back into
 * that position before calling myOnClick.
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
import net.velrotia.xmall.vo.InquiryEditPartVO;

public class InquiryEditPartAdapter extends BaseAdapter {

    private Context context;
    private List<InquiryEditPartVO.Items> data;
    private InquiryClickListener inquiryClickListener;
    private int position;

    public InquiryEditPartAdapter(Context context, List<InquiryEditPartVO.Items> data, InquiryClickListener inquiryClickListener) {
        this.context = context;
        this.data = data;
        this.position = position;
        this.inquiryClickListener = inquiryClickListener;
    }

    /**
     * Subclasses implement myOnClick. The cast in onClick needs the clicked view's tag to be a
     * non-null Integer, which getView sets on each button it binds.
     */
    public abstract static class InquiryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            myOnClick((Integer) v.getTag(), v);
        }

        public abstract void myOnClick(int position, View v);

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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // With no recycled row available, the layout is inflated and its button is cached in a
        // holder kept as the view's tag. A recycled row skips findViewById and reads that holder
        // back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_filtrate_inquiry_repair_item, parent, false);

            holder.filtrateBtn = (Button) convertView.findViewById(R.id.filtrateBtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InquiryEditPartVO.Items items = data.get(position);
        // Both branches set the background and the text colour because a recycled button keeps the
        // style of the item it showed before. isCheck is read on every bind, so a change only
        // appears once the list redraws, for example after notifyDataSetChanged.
        if (items.isCheck()) {
            //选中状态
            holder.filtrateBtn.setBackgroundResource(R.drawable.btn_inquiry_part_item_pressed);
            holder.filtrateBtn.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.filtrateBtn.setBackgroundResource(R.drawable.btn_inquiry_part_item_normal);
            holder.filtrateBtn.setTextColor(context.getResources().getColor(R.color.cor6));
        }
        holder.filtrateBtn.setText(items.getName());
        // The tag is rewritten on each bind so a recycled button reports its current position, not
        // an earlier one.
        holder.filtrateBtn.setTag(position);
        holder.filtrateBtn.setOnClickListener(inquiryClickListener);
        return convertView;
    }

    private class ViewHolder {
        private Button filtrateBtn;
    }
}
