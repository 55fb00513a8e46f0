/*
 * Renders the quotation items of an inquiry detail. Each row shows a 1-based index, name, brand,
 * an OEM description hidden when empty, quality, warranty, product sn, logistics, quantity, unit
 * price and subtotal, remark, a supply-way badge and a checkbox mirroring isSelected. Prices go
 * through the R.string.price format loaded in the constructor. Tapping the product sn opens
 * ProductDetailActivity for that product. For items not yet carted, the cart icon posts
 * InquiryDetailQuotationAddCarEvent with the row position, gated by FastClickUtil. The bus
 * subscriber performs the add; this adapter only reflects isCarted on the next bind.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryDetailQuotationAddCarEvent;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.util.FastClickUtil;
import net.velrotia.xmall.vo.InquiryDetailQuotationVO;

/**
 * Function: 询价单详情，报价 adapter
 */
public class InquiryDetailQuotationAdapter extends BaseAdapter {

    private Context context;
    private List<InquiryDetailQuotationVO.QuotationItem> data;
	/**
	 * Loaded once in the constructor and used as a String.format pattern with a single argument.
	 */
	private String priceStr;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Always two decimals and at least one integer digit, without grouping: 0.5 becomes "0.50" and
     * 1234.5 becomes "1234.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    public InquiryDetailQuotationAdapter(Context context, List<InquiryDetailQuotationVO.QuotationItem> data){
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_inquiry_detail_quotation, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final InquiryDetailQuotationVO.QuotationItem quotationItem = data.get(position);
        // Shown 1-based, so position 0 displays "1".
        viewHolder.tvPartIndex.setText(String.valueOf(position+1));
        viewHolder.tvProductName.setText(quotationItem.getProductName());
        // The brand is followed by " / " as a separator from the quality shown in
        // tvProductQuality.
        viewHolder.tvProductBrand.setText(quotationItem.getBrandName()+" / ");
        // The view is hidden when there is no OEM description, and shown again explicitly so a
        // recycled hidden view reappears for rows that have one.
        if (!TextUtils.isEmpty(quotationItem.getOriginalPartnoDesc())){
            viewHolder.tvProductOem.setVisibility(View.VISIBLE);
            viewHolder.tvProductOem.setText(quotationItem.getOriginalPartnoDesc());
        }else{
            viewHolder.tvProductOem.setVisibility(View.GONE);
        }
        viewHolder.tvProductQuality.setText(quotationItem.getQuality());
        // Falls back to "无" when the warranty name is null or empty.
        viewHolder.tvProductWarry.setText(TextUtils.isEmpty(quotationItem.getWarrantyName())?"无":quotationItem.getWarrantyName());
        viewHolder.tvProductSn.setText(quotationItem.getProductSn());
        viewHolder.tvProductLogic.setText(quotationItem.getLogisticsInfo());
        // Prefixed with "x": a quantity of 3 shows "x3".
        viewHolder.tvProductNum.setText(String.valueOf("x"+quotationItem.getQuantity()));
		// The unit price is rounded through df before formatting. The subtotal on the next line is
		// passed to String.format as is, without df.
		viewHolder.tvProductPrice.setText(String.format(priceStr, df.format(quotationItem.getQuotationPrice())));
		viewHolder.tvTotalPrice.setText(String.format(priceStr, quotationItem.getSubTotalPrice()));

        viewHolder.tvNote.setText(!TextUtils.isEmpty(quotationItem.getRemark())?quotationItem.getRemark():"无");
        // Rebound every time so recycled rows show this item's selection state.
        viewHolder.cbCheck.setChecked(quotationItem.isSelected());

        viewHolder.tvProductSn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                // The product id is sent as a String extra named "goodsID".
                intent.putExtra("goodsID", String.valueOf(quotationItem.getProductId()));
                context.startActivity(intent);
            }
        });

        viewHolder.tvProductStock.setText(quotationItem.getSupplyWay());
        // Reserve items get the yuding background and all others the xianhuo background, under the
        // supply-way text.
        if (quotationItem.isReserve()) {
            viewHolder.tvProductStock.setBackgroundResource(R.drawable.shape_product_yuding);
        } else {
            viewHolder.tvProductStock.setBackgroundResource(R.drawable.shape_product_xianhuo);
        }

        // Carted items show icon_gouwuche with the listener removed, so a recycled view cannot
        // post an add for a row already in the cart.
        if (quotationItem.isCarted()) {
            viewHolder.ivAddCar.setImageResource(R.drawable.icon_gouwuche);
            viewHolder.ivAddCar.setOnClickListener(null);
        } else {
            viewHolder.ivAddCar.setImageResource(R.drawable.icon_gouwuche_weijiaru);
            viewHolder.ivAddCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					// The event is posted only when isFastClick returns true; that decision rests
					// entirely in FastClickUtil.
					if(FastClickUtil.isFastClick()){
						// The position is captured at bind time; the subscriber resolves it
						// against its own copy of the item list.
						BusProvider.getInstance().post(new InquiryDetailQuotationAddCarEvent(position));
					}
                }
            });
        }
        return convertView;
    }

    /**
     * ButterKnife binds these by id from item_inquiry_detail_quotation; llOperation is bound but
     * not used in getView.
     */
    static class ViewHolder {
        @Bind(R.id.cb_check)
        CheckBox cbCheck;
        @Bind(R.id.tv_part_index)
        TextView tvPartIndex;
        @Bind(R.id.tv_product_name)
        TextView tvProductName;
        @Bind(R.id.tv_product_brand)
        TextView tvProductBrand;
        @Bind(R.id.tv_product_oem)
        TextView tvProductOem;
        @Bind(R.id.tv_product_quality)
        TextView tvProductQuality;
        @Bind(R.id.tv_product_warry)
        TextView tvProductWarry;
        @Bind(R.id.tv_product_sn)
        TextView tvProductSn;
        @Bind(R.id.tv_product_logic)
        TextView tvProductLogic;
        @Bind(R.id.tv_product_stock)
        TextView tvProductStock;
        @Bind(R.id.tv_product_num)
        TextView tvProductNum;
        @Bind(R.id.tv_product_price)
        TextView tvProductPrice;
        @Bind(R.id.tv_total_price)
        TextView tvTotalPrice;
        @Bind(R.id.iv_add_car)
        ImageView ivAddCar;
        @Bind(R.id.tv_note)
        TextView tvNote;
        @Bind(R.id.ll_operation)
        LinearLayout llOperation;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
