/*
 * Binds MerchandiselistVO.ProductList items to product rows showing name, price or status text,
 * sales count, rating value and image. The price cell follows a fixed chain: the stock status is
 * checked first, then price permission, then whether inquiry is allowed, and each outcome has its
 * own text and color. Rows reuse their views through a ViewHolder held in the view's tag. Images
 * load through the supplied ImageLoader with XmallApplication.options.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.vo.MerchandiselistVO;

public class MainRecommendProductAdapter extends BaseAdapter {
    private List<MerchandiselistVO.ProductList> data;
    private Context context;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private DecimalFormat df = new DecimalFormat("#0.0");

    public MainRecommendProductAdapter(Context context, List<MerchandiselistVO.ProductList> data, ImageLoader imageLoader, DisplayImageOptions displayImageOptions) {
        this.context = context;
        this.data = data;
        this.imageLoader = imageLoader;
        this.displayImageOptions = displayImageOptions;
        mInflater = LayoutInflater.from(context);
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
        // Only a fresh row pays for inflation and the five findViewById lookups; recycled rows
        // read the holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_main_product,null);
            holder.productImg = (ImageView) convertView.findViewById(R.id.productImg);
            holder.productNameText = (TextView) convertView.findViewById(R.id.productNameText);
            holder.productPriceText = (TextView) convertView.findViewById(R.id.productPriceText);
            holder.saleSizeText = (TextView) convertView.findViewById(R.id.saleSizeText);
            holder.commentText = (TextView) convertView.findViewById(R.id.commentText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This is looked up on every getView call. The price is put into this pattern with
        // String.format.
        String priceStr = context.getResources().getString(R.string.price);

        MerchandiselistVO.ProductList productList = data.get(position);
        holder.productNameText.setText(productList.getProductName());
        // Every branch of the chain below sets this text again, so the shown price cell always
        // comes from the stock and permission chain.
        holder.productPriceText.setText(String.valueOf(productList.getProductPrice()));
        // Stock status decides first: an item that is not on sale shows "暂时无货" (temporarily out of
        // stock), whatever its permission flags. For example, onSale true, pricePermission false
        // and allowInquiry true gives "可询价" (price on inquiry) in colorPrimary.
        if (productList.isOnSale()) {
            if (productList.isPricePermission()) {
                // The price shown comes from getPrice, not from getProductPrice.
                holder.productPriceText.setText(String.format(priceStr,String.valueOf(data.get(position).getPrice())));
                // Each branch sets its own color because a recycled row keeps the text color of
                // the item it showed before.
                holder.productPriceText.setTextColor(context.getResources().getColor(R.color.colorPrice));
            }else if (productList.isAllowInquiry()){
                holder.productPriceText.setText("可询价");
                holder.productPriceText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }else{
                holder.productPriceText.setText("无权限");
                // On-sale items with neither price permission nor inquiry show "无权限" (no
                // permission) in R.color.cor11.
                holder.productPriceText.setTextColor(context.getResources().getColor(R.color.cor11));
            }
        } else {
            holder.productPriceText.setText("暂时无货");
            holder.productPriceText.setTextColor(context.getResources().getColor(R.color.cor11));
        }

        // The sales count is shown as a plain number, including 0.
        holder.saleSizeText.setText(String.valueOf(productList.getSales()));
        // The value is converted with String.valueOf and shown as returned; no percent sign is
        // added here.
        holder.commentText.setText(String.valueOf(productList.getWellPercent()));
        imageLoader.displayImage(productList.getImage(),holder.productImg, XmallApplication.options);

        return convertView;
    }

    private class ViewHolder {
        private ImageView productImg;
        private TextView productNameText;
        private TextView productPriceText;
        private TextView saleSizeText;
        private TextView commentText;
    }

    private DisplayImageOptions displayImageOptions;

}
