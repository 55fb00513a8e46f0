/*
 * Binds a list of supplier brand entries to the rows of a ListView, one row per entry in list
 * order. getView reuses recycled row views through a ViewHolder kept in each view's tag. It then
 * fills in the supplier label and a selected or unselected icon from the entry's current state.
 * The adapter reads entries live, so a caller that changes an entry's select flag and calls
 * notifyDataSetChanged sees the new icon on the next redraw.
 */
package net.velrotia.xmall.ui.inquiry;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.InquirySupplierListVO;

public class InquiryCreateSelectSuppliersAdapter extends BaseAdapter {
    private Context context;
    private List<InquirySupplierListVO.InquiryBrand> data;
    /**
     * Format pattern in which %1$s is replaced by the service info, wrapping it in a font tag that
     * Html.fromHtml renders in color.
     */
    private String htmlformat = "<font color='#DB2D0B'>%1$s</font>";

    public InquiryCreateSelectSuppliersAdapter(Context context, List<InquirySupplierListVO.InquiryBrand> data){
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InquirySupplierListVO.InquiryBrand getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id belongs to a slot in the list rather than to an
        // entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available. The row is inflated with
        // attachToRoot false so that the ListView can attach it, and its child views are looked up
        // once and cached in the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_inquiry_create_select_suppliers, parent, false);
            holder.brandNameText = (TextView) convertView.findViewById(R.id.brandNameText);
            holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.llRootView = (LinearLayout) convertView.findViewById(R.id.ll_root_view);
            convertView.setTag(holder); //绑定ViewHolder对象
        }
        else{
            holder = (ViewHolder) convertView.getTag(); //取出ViewHolder对象
        }

        InquirySupplierListVO.InquiryBrand inquiryBrand = data.get(position);
        // With service flag 0 the label is the name followed by the service info in parentheses;
        // for example, name "A" and info "B" give "A(B)" with only B colored. Any other flag shows
        // the plain name.
        if (inquiryBrand.getServiceFlag() == 0){
            holder.brandNameText.setText(Html.fromHtml(inquiryBrand.getSupplierName() + "(" + String.format(htmlformat,inquiryBrand.getServiceInfo()) + ")"));
            holder.brandNameText.setTextColor(context.getResources().getColor(R.color.cor10));
        }else{
            holder.brandNameText.setText(inquiryBrand.getSupplierName());
            holder.brandNameText.setTextColor(context.getResources().getColor(R.color.cor10));
        }

        // Both icon states are set explicitly so that a recycled row never keeps the previous
        // entry's icon.
        if(inquiryBrand.isSelect()){
            holder.ivSelect.setImageResource(R.drawable.icon_car_xuanzhe);
        }else{
            holder.ivSelect.setImageResource(R.drawable.icon_car_weixuan);
        }

        return convertView;
    }

    private static class ViewHolder{
        TextView brandNameText;
        LinearLayout llRootView;
        ImageView ivSelect;
    }
}
