/*
 * Lists products with name, serial number, image, and a price line whose text and colour depend on
 * sale status and the user's rights. getView reuses rows through the ViewHolder tag and then fills
 * them inside one try block. Any exception is printed, and the row is returned as far as it was
 * filled. Images load through the shared Universal Image Loader instance with the display options
 * held by the application class.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.vo.PartsLibraryVO;

public class MyCouponProductsAdapter extends BaseAdapter  {

    private Context context;
    private List<PartsLibraryVO.Product> data;
    private LayoutInflater inflater;

    /**
     * Format pattern from resources. It is passed to String.format with one string argument, the
     * product price.
     */
    private String price;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public MyCouponProductsAdapter(Context context, List<PartsLibraryVO.Product> data) {

        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(this.context);

        price=context.getResources().getString(R.string.price);
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public PartsLibraryVO.Product getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();

            // Inflating against the parent without attaching gives the row layout parameters
            // suited to the list.
            convertView = inflater.inflate(R.layout.item_my_coupon_products, parent, false);
            holder.productImg = (ImageView) convertView.findViewById(R.id.productImg);/*图标*/
            holder.productNameText = (TextView) convertView.findViewById(R.id.productNameText);/*名称*/
            holder.xxSnText = (TextView) convertView.findViewById(R.id.xxSnText);/*编号*/
            holder.productPriceText = (TextView) convertView.findViewById(R.id.productPriceText);/*价格*/
            holder.addCarImg = (ImageView) convertView.findViewById(R.id.addCarImg);/*加入购物车*/
            holder.addLayout = (LinearLayout) convertView.findViewById(R.id.addLayout);
            holder.checkLayout = (LinearLayout) convertView.findViewById(R.id.checkLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PartsLibraryVO.Product product = data.get(position);
        try {
            holder.productNameText.setText(product.getProductName());
            holder.xxSnText.setText(product.getProductSn());

            // The price text is chosen in priority order: not on sale shows out of stock; with
            // price permission, the formatted price; with inquiry permission, an inquiry label;
            // otherwise, a no-purchase-right label. For example, a product on sale with no price
            // permission but inquiry allowed gets the inquiry label in the primary colour.
            if (product.getIsOnSale()) {
                if (data.get(position).getPricePermission()) {
                    holder.productPriceText.setText(String.format(price,String.valueOf(product.getPrice())));
                    holder.productPriceText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                } else if (data.get(position).getIsAllowInquiry()) {

                    holder.productPriceText.setText("可询价");
                    holder.productPriceText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                } else {

                    holder.productPriceText.setText("暂无购买权");
                    // The two unavailable cases share the cor11 colour; price and inquiry use the
                    // primary colour.
                    holder.productPriceText.setTextColor(context.getResources().getColor(R.color.cor11));
                }
            }else{
                holder.productPriceText.setText("暂时无货");
                holder.productPriceText.setTextColor(context.getResources().getColor(R.color.cor11));
            }

            // Binds this product's image URL to the row's image view, using the app-wide options
            // and no loading listener.
            imageLoader.displayImage(product.getImage(), holder.productImg, XmallApplication.options, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;

    }

    /**
     * Views looked up once per inflated row and stored in that row's tag.
     */
    private static class ViewHolder {
        ImageView productImg;
        TextView productNameText;
        TextView xxSnText;
        TextView productPriceText;
        ImageView addCarImg;
        CheckBox batchCheckBox;
        LinearLayout minusLayout;
        LinearLayout addLayout;
        LinearLayout selectNumLayout;
        TextView textNum;
        LinearLayout checkLayout;
    }

}
