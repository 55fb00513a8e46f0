/*
 * Renders quotation items at the settlement step. Each row shows the product image loaded through
 * the shared ImageLoader with XmallApplication.options, the selection checkbox, name,
 * brand/quality, a formatted unit price, a supply-way badge and a quantity stepper. The stepper
 * buttons change the QuotationItem's quantity in place on the list held by reference. They then
 * refresh the count text and the minus button's enabled state, and post an
 * InquiryDetailQuotationSettlementEvent with no payload. A subscriber must therefore read the
 * changed items from the list itself to recompute anything.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryDetailQuotationSettlementEvent;
import net.velrotia.xmall.vo.InquiryDetailQuotationVO;

/**
 * Function: 报价结算 adapter
 */
public class InquiryDetailQuotationSettlementAdapter extends BaseAdapter{

    private Context context;
    private List<InquiryDetailQuotationVO.QuotationItem> data;
	/**
	 * Loaded once in the constructor and used as a String.format pattern with a single argument.
	 */
	private String priceStr;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Formats prices with two decimals and no grouping: 12.5 becomes "12.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    public InquiryDetailQuotationSettlementAdapter(Context context, List<InquiryDetailQuotationVO.QuotationItem> data){
        this.context = context;
        this.data = data;
        priceStr = context.getResources().getString(R.string.price);
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InquiryDetailQuotationVO.QuotationItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_inquiry_detail_quotation_settlement, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final InquiryDetailQuotationVO.QuotationItem quotationItem = data.get(position);
        viewHolder.selectCheckBox.setChecked(quotationItem.isSelected());
        // Passing no listener leaves the loading and display into productImage entirely to
        // ImageLoader and the shared options.
        imageLoader.displayImage(quotationItem.getProductImage(), viewHolder.productImage, XmallApplication.options, null);
        viewHolder.productNameText.setText(quotationItem.getProductName());
        // Brand and quality are joined by "/": brand "A" and quality "B" show "A/B".
        viewHolder.tvProductBrand.setText(quotationItem.getBrandName()+"/"+quotationItem.getQuality());
		viewHolder.productPriceText.setText(String.format(priceStr, df.format(quotationItem.getQuotationPrice())));
        viewHolder.textNum.setText(String.valueOf(quotationItem.getQuantity()));

        // Replaced on every bind and closing over this row's item and holder, so a recycled view
        // always changes the item it currently shows.
        viewHolder.btnCountSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity is read from the item rather than the text view, so the model stays
                // the single source of the count.
                Integer quantity = quotationItem.getQuantity();
                quantity -= 1;
                quotationItem.setQuantity(quantity);
                viewHolder.textNum.setText(String.valueOf(quantity));
                // The minus button is disabled at 1 or below: from 2, one tap gives 1 and disables
                // it, so this button cannot take the count under 1.
                viewHolder.btnCountSub.setEnabled(quantity <= 1 ? false : true);
                // The event carries nothing; the subscriber must read the quantities from the
                // items.
                BusProvider.getInstance().post(new InquiryDetailQuotationSettlementEvent());
            }
        });
        // Also set during binding, so a recycled row reflects this item's quantity; an item at
        // quantity 1 starts with minus disabled.
        viewHolder.btnCountSub.setEnabled(quotationItem.getQuantity() <= 1 ? false : true);
        viewHolder.btnCountAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No upper bound is applied here; going from 1 to 2 re-enables the minus button on
                // the next line.
                Integer quantity = quotationItem.getQuantity();
                quantity += 1;
                quotationItem.setQuantity(quantity);
                viewHolder.textNum.setText(String.valueOf(quantity));
                viewHolder.btnCountSub.setEnabled(quantity <= 1 ? false : true);
                BusProvider.getInstance().post(new InquiryDetailQuotationSettlementEvent());
            }
        });
        viewHolder.productStatusText.setText(quotationItem.getSupplyWay());
        // Reserve items get the yuding background and all others the xianhuo background.
        if (quotationItem.isReserve()) {
            viewHolder.productStatusText.setBackgroundResource(R.drawable.shape_product_yuding);
        } else {
            viewHolder.productStatusText.setBackgroundResource(R.drawable.shape_product_xianhuo);
        }

        return convertView;
    }

    /**
     * ButterKnife binds these by id from item_inquiry_detail_quotation_settlement; several bound
     * containers are not touched in getView.
     */
    static class ViewHolder {
        @Bind(R.id.productImageLayout)
        RelativeLayout productImageLayout;
        @Bind(R.id.productStatusText)
        TextView productStatusText;
        @Bind(R.id.productImage)
        ImageView productImage;
        @Bind(R.id.selectCheckBox)
        CheckBox selectCheckBox;
        @Bind(R.id.btn_count_sub)
        Button btnCountSub;
        @Bind(R.id.textNum)
        TextView textNum;
        @Bind(R.id.btn_count_add)
        Button btnCountAdd;
        @Bind(R.id.select_num)
        LinearLayout selectNum;
        @Bind(R.id.ll_product_info)
        LinearLayout llProductInfo;
        @Bind(R.id.productNameText)
        TextView productNameText;
        @Bind(R.id.tv_product_brand)
        TextView tvProductBrand;
        @Bind(R.id.productPriceText)
        TextView productPriceText;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
