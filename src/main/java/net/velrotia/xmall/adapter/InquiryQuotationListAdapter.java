/*
 * Renders quotations: vehicle name, supplier shop, an optional expiry date with its label, the
 * quotation number, the formatted total price, item and quantity counts, and an optional chain
 * shop row. Views are found once per inflated row and cached in a holder in the view tag. Each
 * bind sets or hides every part, so recycled rows carry nothing over from earlier quotations.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.InquiryQuotationListVO;

public class InquiryQuotationListAdapter extends BaseAdapter {
    private List<InquiryQuotationListVO.Quotation> data;
    /**
     * Full date and time pattern for the expiry line, applied in the device's default time zone.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Context context;
    private String priceStr;

    public InquiryQuotationListAdapter(Context context, List<InquiryQuotationListVO.Quotation> data) {
        this.context = context;
        this.data = data;
        // Price format string read once; each bind fills it with the quotation's total price
        // through String.format.
        priceStr = context.getResources().getString(R.string.price);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InquiryQuotationListVO.Quotation getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_inquiry_quotation_list, parent, false);
            viewHolder.vehicleNameText = (TextView) convertView.findViewById(R.id.vehicleNameText);
            viewHolder.supplierNameText = (TextView) convertView.findViewById(R.id.supplierNameText);
            viewHolder.endDateShowText = (TextView) convertView.findViewById(R.id.endDateShowText);
            viewHolder.endDateText = (TextView) convertView.findViewById(R.id.endDateText);
            viewHolder.quotationSnText = (TextView) convertView.findViewById(R.id.quotationSnText);
            viewHolder.quotationPriceText = (TextView) convertView.findViewById(R.id.quotationPriceText);
            viewHolder.quotationNumText = (TextView) convertView.findViewById(R.id.quotationNumText);
            viewHolder.shopNameLayout = (LinearLayout) convertView.findViewById(R.id.shopNameLayout);
            viewHolder.shopNameText = (TextView) convertView.findViewById(R.id.shopNameText);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        InquiryQuotationListVO.Quotation quotation = data.get(position);
        viewHolder.vehicleNameText.setText(quotation.getVehicleName());

        if (!TextUtils.isEmpty(quotation.getShopName())) {
            viewHolder.supplierNameText.setText(quotation.getShopName());
        } else {
            // Cleared explicitly, since a recycled row would otherwise keep showing the previous
            // quotation's shop name.
            viewHolder.supplierNameText.setText("");
        }

        // The expiry value is a reference that can be null and is otherwise read as epoch
        // milliseconds; the label and the date are shown or hidden together.
        if (quotation.getExpireDate() != null) {
            viewHolder.endDateShowText.setVisibility(View.VISIBLE);
            viewHolder.endDateText.setVisibility(View.VISIBLE);
            viewHolder.endDateText.setText(simpleDateFormat.format(new Date(quotation.getExpireDate())));
        } else {
            viewHolder.endDateShowText.setVisibility(View.GONE);
            viewHolder.endDateText.setVisibility(View.GONE);
        }

        viewHolder.quotationSnText.setText(quotation.getSn());
        viewHolder.quotationPriceText.setText(String.format(priceStr, quotation.getTotalPrice()));
        // For example, 3 items totalling 10 pieces read 共3项10件.
        viewHolder.quotationNumText.setText("共" + quotation.getItemCount() + "项" + quotation.getTotalQuantity() + "件");
        // The chain shop row appears only when a name exists, and GONE frees its space otherwise.
        if(!TextUtils.isEmpty(quotation.getChainShopName())){
            viewHolder.shopNameLayout.setVisibility(View.VISIBLE);
            viewHolder.shopNameText.setText(quotation.getChainShopName());

        }else{
            viewHolder.shopNameLayout.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Cached views for one quotation row; only the fields assigned in getView are set.
     */
    private static class ViewHolder {
        TextView vehicleNameText;    //item_inquiry_quotation_list  车型名称
        TextView supplierNameText;   //item_inquiry_quotation_list  供应商名称
        TextView endDateShowText;    //item_inquiry_quotation_list  报价结束日期显示名称
        TextView endDateText;        //item_inquiry_quotation_list  报价结束日期
        TextView quotationSnText;    //item_inquiry_quotation_list  报价单号
        TextView quotationPriceText; //item_inquiry_quotation_list  报价单总金额
        TextView quotationNumText;   //item_inquiry_quotation_list  报价单总计：
         LinearLayout shopNameLayout;
        TextView shopNameText;       //item_inquiry_quotation_list  快修商
         TextView sourceText;
    }
}
