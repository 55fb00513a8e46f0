/*
 * Drives an expandable list for an inquiry's detail screen. Each group is a shop and its children
 * are that shop's quotations. A group row shows how many quotations the shop has sent, or the
 * shop's quotation status when there are none, along with an arrow that follows the expanded
 * state. A child row shows the quotation number, item and piece counts, the total price formatted
 * through a string resource, and the date it is valid until. Group and child rows inflate
 * different layouts but share one ViewHolder class, and each fills only its own fields.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.InquiryDetailShopVO;

/**
 * <p/>
 * Description：询价单详情中店铺报价的adapter
 */
public class InquriyDetailAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<InquiryDetailShopVO.InquiryDetailShop> data;
    private LayoutInflater inflater;
    /**
     * Format template read once from R.string.price and applied to each quotation's total price
     * with String.format.
     */
    private String priceStr;
    /**
     * Formats the expiry as year-month-day and hour:minute:second on a 24-hour clock.
     */
    private SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public InquriyDetailAdapter(Context context, List<InquiryDetailShopVO.InquiryDetailShop> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(this.context);
        priceStr = context.getResources().getString(R.string.price);
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    /**
     * A null quotation list counts as zero children, so that shop's group expands to nothing.
     */
    @Override
    public int getChildrenCount(int i) {
        if (data.get(i).getQuotations() != null) {
            return data.get(i).getQuotations().size();
        }
        return 0;
    }

    @Override
    public InquiryDetailShopVO.InquiryDetailShop getGroup(int i) {
        return data.get(i);
    }

    /**
     * Relies on getChildrenCount having returned more than zero, which means the quotation list is
     * non-null.
     */
    @Override
    public InquiryDetailShopVO.InquiryQuotation getChild(int i, int i1) {
        return data.get(i).getQuotations().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    /**
     * The child id is only its index within the group, so it is unique per group and not across
     * the whole list.
     */
    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        // Returning false tells the list that group and child ids may change when the data
        // changes.
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.layout_inquiry_detail_parent, viewGroup, false);
            viewHolder.shopNameText = ((TextView) view.findViewById(R.id.shopNameText));
            viewHolder.quotedText = ((TextView) view.findViewById(R.id.quotedText));
            viewHolder.quoteNotText = ((TextView) view.findViewById(R.id.quoteNotText));
            viewHolder.menuImgLayout = ((LinearLayout) view.findViewById(R.id.menuImgLayout));
            viewHolder.menuImg = ((ImageView) view.findViewById(R.id.menuImg));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        InquiryDetailShopVO.InquiryDetailShop detailShop = getGroup(i);
        viewHolder.shopNameText.setText(detailShop.getShop().getShopName());
        viewHolder.quotedText.setText(detailShop.getShop().getShopName());
        viewHolder.quoteNotText.setText(detailShop.getShop().getShopName());
        // A shop with at least one quotation shows the count and the arrow. For example, three
        // quotations give the text "已报价3单".
        if (detailShop.getQuotations() != null && detailShop.getQuotations().size()!=0) {
            viewHolder.quoteNotText.setVisibility(View.GONE);
            viewHolder.quotedText.setVisibility(View.VISIBLE);
            viewHolder.quotedText.setText("已报价" + detailShop.getQuotations().size() + "单");
            viewHolder.menuImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.quoteNotText.setVisibility(View.VISIBLE);
            viewHolder.quotedText.setVisibility(View.GONE);
            // Without quotations, the status name is shown. The status code "notSee" turns the
            // text colorPrimary and "saw" turns it cor2; any other code leaves the text color
            // unchanged.
            viewHolder.quoteNotText.setText(detailShop.getShop().getQuotationStatusName());
            // The shop's quotation status must be non-null here, since equals is called on it.
            if(detailShop.getShop().getQuotationStatus().equals("notSee")){
                viewHolder.quoteNotText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }
            else if(detailShop.getShop().getQuotationStatus().equals("saw")){
                viewHolder.quoteNotText.setTextColor(context.getResources().getColor(R.color.cor2));
            }
            viewHolder.menuImg.setVisibility(View.GONE);
        }
        // b is the expanded flag: the arrow points up when the group is open and down when it is
        // closed.
        if (b) {
            viewHolder.menuImg.setImageResource(R.drawable.bg_arrow_top);
        } else {
            viewHolder.menuImg.setImageResource(R.drawable.bg_arrow_bottom);
        }
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.layout_inquiry_detail_child, viewGroup, false);
            viewHolder.inquirySnText = ((TextView) view.findViewById(R.id.inquirySnText));
            viewHolder.inquiryNumText = ((TextView) view.findViewById(R.id.inquiryNumText));
            viewHolder.priceText = ((TextView) view.findViewById(R.id.priceText));
            viewHolder.dataText = ((TextView) view.findViewById(R.id.dataText));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        InquiryDetailShopVO.InquiryQuotation child = getChild(i, i1);
        viewHolder.inquirySnText.setText(child.getSn());
        // Builds the count text from the two totals. For example, itemCount 2 and totalQuantity 5
        // give "共2项5件".
        viewHolder.inquiryNumText.setText("共" + child.getItemCount() + "项" + child.getTotalQuantity() + "件");
        viewHolder.priceText.setText(String.format(priceStr,child.getTotalPrice()));
        // The expiry value is read as epoch milliseconds by new Date(long), formatted with the
        // pattern above, and then suffixed with "前有效".
        viewHolder.dataText.setText(simpleDateFormat.format(new Date(child.getExpireDate()))+"前有效");
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Children are selectable, so the list can deliver child click events for them.
        return true;
    }

    /**
     * Shared by both row types: group rows fill the shop and quote fields and the arrow, child
     * rows fill the number, count, price and date fields, and the other fields stay null.
     */
    private static class ViewHolder {
        TextView shopNameText, quotedText, quoteNotText, priceText, dataText, inquirySnText, inquiryNumText;
        LinearLayout menuImgLayout;
        ImageView menuImg;
    }
}
