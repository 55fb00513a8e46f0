/*
 * Binds merchandise listing rows, each showing name, sales or views, rating, seller label,
 * promotion icon, price status, image and optional interest-free text. In batch mode, a disabled
 * checkbox mirrors each item's isBatchSelect flag, so selection changes have to be made on the
 * data and then redrawn. Tapping a name opens ProductDetailActivity with the product id.
 * Out-of-stock rows show a button whose clicks go to the MerchandiseClickListener given at
 * construction, which reads the row position back from the button's tag. The image reload is
 * skipped when a recycled ImageView already holds the same URL.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.vo.MerchandiselistVO;

public class MerchandiseAdapter extends BaseAdapter {

    private List<MerchandiselistVO.ProductList> data;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    /**
     * This is fixed at construction, and getView reads it on every bind to show or hide the
     * checkbox.
     */
    private boolean isBatch;
    private MerchandiseClickListener merchandiseClickListener;

    public MerchandiseAdapter(Context context, List<MerchandiselistVO.ProductList> data, boolean isBatch, MerchandiseClickListener onClickListener) {
        this.data = data;
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.isBatch = isBatch;
        this.merchandiseClickListener = onClickListener;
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_merchandise_list, null);
            holder.merchandise_name_text = (TextView) convertView.findViewById(R.id.merchandise_name_text);
            holder.sale_size = (TextView) convertView.findViewById(R.id.sale_size);
            holder.favorable_size = (TextView) convertView.findViewById(R.id.favorable_size);
            holder.product_price = (TextView) convertView.findViewById(R.id.product_price);
            holder.sale_text = (TextView) convertView.findViewById(R.id.sale_text);
            holder.product_image = (ImageView) convertView.findViewById(R.id.product_image);
            holder.promotionImg = (ImageView) convertView.findViewById(R.id.promotionImg);
            holder.tvProductSn = (TextView) convertView.findViewById(R.id.tv_product_sn);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.outOfStockBtn = (Button) convertView.findViewById(R.id.outOfStockBtn);
            holder.freeDay = (TextView) convertView.findViewById(R.id.freeDayText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MerchandiselistVO.ProductList productList = data.get(position);
        String priceStr = context.getResources().getString(R.string.price);

        // The checkbox is disabled, so the user cannot toggle it directly. Its checked state only
        // reflects productList.isBatchSelect(), so a toggle must update the item and then notify
        // the adapter.
        if (isBatch) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(productList.isBatchSelect());
            holder.checkBox.setEnabled(false);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.merchandise_name_text.setText(productList.getProductName());
        // A new listener is created on every bind and captures this row's productList, so a
        // recycled row opens the product it currently shows, under the extra key "goodsID".
        holder.merchandise_name_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("goodsID", productList.getProductId());
                context.startActivity(intent);

            }
        });
        // Items with zero sales show their hit count labelled "浏览量：" (views). For example, sales 0
        // with hits 120 shows 120 views, while sales 5 shows 5 sales.
        if (productList.getSales() != 0) {
            holder.sale_size.setText(String.valueOf(productList.getSales()));
            holder.sale_text.setText("销量：");
        } else {
            holder.sale_size.setText(String.valueOf(productList.getHits()));
            holder.sale_text.setText("浏览量：");
        }

        holder.favorable_size.setText(productList.getWellPercent());
        // Only a productType exactly equal to "thirdPart" shows the supplier shop name. A null,
        // empty or other type shows "自营" (self-operated).
        if (!TextUtils.isEmpty(productList.getProductType()) && TextUtils.equals(productList.getProductType(), "thirdPart")) {
            // 第三方商品
            holder.tvProductSn.setText(productList.getSupplierShopName());
        } else {
            holder.tvProductSn.setText("自营");
        }
        // The promotion icon is shown for any non-null, non-empty promotion string and hidden
        // otherwise.
        if (productList.getPromotion() != null && !productList.getPromotion().equals("")) {
            holder.promotionImg.setVisibility(View.VISIBLE);
        } else {
            holder.promotionImg.setVisibility(View.GONE);

        }
        // The tag is refreshed on every bind, so a recycled button reports its current row
        // position to MerchandiseClickListener.onClick.
        holder.outOfStockBtn.setTag(position);
        // Stock status is checked before permission. On-sale items hide the button and pick price,
        // "可询价" (price on inquiry) or "无权限" (no permission), in that order.
        if (productList.isOnSale()) {
            holder.outOfStockBtn.setVisibility(View.GONE);
            if (productList.isPricePermission()) {
                holder.product_price.setText(String.format(priceStr, String.valueOf(productList.getPrice())));
                holder.product_price.setTextColor(context.getResources().getColor(R.color.colorPrice));
            } else if (productList.isAllowInquiry()) {
                holder.product_price.setText("可询价");
                holder.product_price.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.product_price.setText("无权限");
                holder.product_price.setTextColor(context.getResources().getColor(R.color.cor11));
            }

        } else {
            holder.product_price.setText("暂时无货");
            holder.product_price.setTextColor(context.getResources().getColor(R.color.cor11));
            holder.outOfStockBtn.setVisibility(View.VISIBLE);
            // The listener is attached only on the out-of-stock path. A recycled button may keep
            // it, but the button is hidden whenever the item is on sale.
            holder.outOfStockBtn.setOnClickListener(merchandiseClickListener);
        }

        String imageUrl = productList.getImage();
        // The image view's tag holds the last URL requested for it, so rebinding a row with the
        // same URL does not restart the load.
        if (!TextUtils.equals(imageUrl, (String) holder.product_image.getTag())) {
            imageLoader.displayImage(imageUrl, holder.product_image, XmallApplication.options, null);
        }
        // A null or empty URL always gets an explicit null display, even when the tag matched.
        // This resets the recycled view through ImageLoader and XmallApplication.options instead
        // of leaving the previous item's picture.
        if (TextUtils.isEmpty(imageUrl)) {
            imageLoader.displayImage(null, holder.product_image, XmallApplication.options, null);
        }
        // Stored after loading, so the next bind of this view can compare against it.
        holder.product_image.setTag(imageUrl);

        // The interest-free line appears only when its text is non-empty, and it is hidden again
        // on recycled rows otherwise.
        if (TextUtils.isEmpty(productList.getInterestFreeInfo())) {
            holder.freeDay.setVisibility(View.GONE);
        } else {
            holder.freeDay.setVisibility(View.VISIBLE);
            holder.freeDay.setText(productList.getInterestFreeInfo());
        }


        return convertView;
    }

    private class ViewHolder {
        private TextView merchandise_name_text;
        private TextView sale_size;
        private TextView favorable_size;
        private TextView product_price;
        private TextView sale_text;
        private TextView freeDay;

        private ImageView product_image;
        private ImageView promotionImg;

        private TextView tvProductSn;
        private CheckBox checkBox;
        private Button outOfStockBtn;
    }

    /**
     * A click relay: subclasses implement myOnClick, and onClick unboxes the row position from the
     * clicked view's tag. The tag must be an Integer, as set on outOfStockBtn in getView; a null
     * tag throws on unboxing.
     */
    public abstract static class MerchandiseClickListener implements View.OnClickListener {

        /**
         * 要自定义的点击事件
         * @param position 哪一行被点击
         * @param v 被点击的item
         */
        public abstract void myOnClick(int position, View v);

        @Override
        public void onClick(View v) {
            myOnClick((Integer) v.getTag(), v);
        }
    }
}
