/*
 * Binds each product of a batch inquiry to a row with its name, serial number, a read-only
 * selection box, price text and thumbnail. getView reuses a ViewHolder stored as the row's tag,
 * then fills it from the BatchProduct at that position. Tapping the name opens
 * ProductDetailActivity for that product. The image view's tag remembers the last URL loaded, so
 * rebinding the same URL skips a reload.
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
import net.velrotia.xmall.vo.BatchProductListVO.BatchProduct;

/**
 * 批量询价产品列表
 */
public class BatchProductListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<BatchProduct> data;
    /**
     * Set to true by the constructor; while true, every row shows the checkbox.
     */
    private boolean isBatch;
    /**
     * Shared singleton from the image library; images are drawn with XmallApplication.options.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public BatchProductListAdapter(Context context, List<BatchProduct> datas) {
        this.data = datas;
        mInflater = LayoutInflater.from(context);
        this.context = context;
        isBatch = true;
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
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater
                    .inflate(R.layout.item_batch_product_list, null);
            holder.merchandise_name_text = (TextView) convertView.findViewById(R.id.merchandise_name_text);
            holder.sale_size = (TextView) convertView.findViewById(R.id.sale_size);
            holder.favorable_size = (TextView) convertView.findViewById(R.id.favorable_size);
            holder.product_price = (TextView) convertView.findViewById(R.id.product_price);
            holder.product_image = (ImageView) convertView.findViewById(R.id.product_image);
            holder.promotionImg = (ImageView) convertView.findViewById(R.id.promotionImg);
            holder.tvProductSn = (TextView) convertView.findViewById(R.id.tv_product_sn);

            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.outOfStockBtn = (Button) convertView.findViewById(R.id.outOfStockBtn);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BatchProduct productList = data.get(position);
        // Read from resources on each bind; the price string fills its placeholder.
        final String priceFormat = context.getResources().getString(R.string.price);
        if (isBatch) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(productList.isBatchSelect());
            // Disabled so taps cannot toggle it. The box only mirrors isBatchSelect, and it
            // changes when the data changes and the row is rebound.
            holder.checkBox.setEnabled(false);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        holder.merchandise_name_text.setText(productList.getName());
        // Replaced on each bind and captures this position's product, so a recycled row opens the
        // right detail page. The id is sent as a string under "goodsID".
        holder.merchandise_name_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, ProductDetailActivity.class);
                in.putExtra("goodsID", String.valueOf(productList.getId()));
                context.startActivity(in);
            }
        });
        holder.tvProductSn.setText(productList.getSn());
        // The price view is set to GONE on every bind; its text and color below are still updated.
        holder.product_price.setVisibility(View.GONE);
        // Only the exact string "0" counts as no price. "0" shows "暂无" in cor11, while "0.00" or
        // "15" go through priceFormat in colorPrimary.
        if (!TextUtils.equals("0", productList.getPrice())) {
            holder.product_price.setText(String.format(priceFormat, String.valueOf(productList.getPrice())));
            holder.product_price.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.product_price.setText("暂无");
            holder.product_price.setTextColor(context.getResources().getColor(R.color.cor11));
        }


        String imgUrl = productList.getThumbnailImageUrl();
        // An empty or null URL is passed to the loader whatever the tag holds, so the view is
        // reset through XmallApplication.options rather than keeping an old image.
        if (TextUtils.isEmpty(imgUrl)) {
            imageLoader.displayImage(imgUrl, holder.product_image, XmallApplication.options, null);

        }
        // The tag holds the URL last sent to this ImageView. A different URL, including one
        // arriving after recycling, starts a new load; the same URL skips it.
        if (!TextUtils.equals(imgUrl, (String) holder.product_image.getTag())) {
            imageLoader.displayImage(imgUrl, holder.product_image, XmallApplication.options, null);
        }
        // Stored after loading so the next bind of this view can compare against it.
        holder.product_image.setTag(imgUrl);

        return convertView;
    }

    /**
     * Holds the row's views, found once when the row is inflated.
     */
    private class ViewHolder {
        private TextView merchandise_name_text, sale_size, favorable_size, product_price, tvProductSn;
        private Button outOfStockBtn;
        private CheckBox checkBox;
        private ImageView product_image, promotionImg;
    }


}
