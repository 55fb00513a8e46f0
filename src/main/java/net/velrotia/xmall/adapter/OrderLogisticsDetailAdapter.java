/*
 * Feeds a list view with the goods of one logistics order, one row per item showing its name,
 * quantity, package text, formatted price and image. Rows are inflated once and then reused. Their
 * child views are cached in a holder kept in the view's tag. The backing list is read here but
 * never changed.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.vo.LogisticsVO;

public class OrderLogisticsDetailAdapter extends BaseAdapter {

    private Context context;
    private List<LogisticsVO.OrderItem> data;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private String priceStr;


    /**
     * Always gives two decimals and at least one integer digit, so 12.5 becomes "12.50" and 0.5
     * becomes "0.50" before it goes into the price resource text.
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    public OrderLogisticsDetailAdapter(Context context, List<LogisticsVO.OrderItem> data) {
        this.context = context;
        this.data = data;
        // The price format text is read once here, so each row only has to fill it in.
        priceStr = context.getResources().getString(R.string.price);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public LogisticsVO.OrderItem getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            // Inflating against the parent without attaching lets the row take the list's layout
            // parameters, and the list view adds the row itself.
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_order_logistics_detail, viewGroup, false);

            holder.orderImage = (ImageView) view.findViewById(R.id.orderImage);

            holder.settlementProductName = (TextView) view.findViewById(R.id.settlementProductName);
            holder.settlementItemQuantity = (TextView) view.findViewById(R.id.settlementItemQuantity);
            holder.settlementProductType = (TextView) view.findViewById(R.id.settlementProductType);
            holder.settlementItemPrice = (TextView) view.findViewById(R.id.settlementItemPrice);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final LogisticsVO.OrderItem orderItem = data.get(i);

        holder.settlementProductName.setText(orderItem.getProductName());
        holder.settlementItemQuantity.setText(String.valueOf(orderItem.getProductNum()));
        holder.settlementProductType.setText(orderItem.getIsPackageSeparate());
        holder.settlementItemPrice.setText(String.format(priceStr, df.format(orderItem.getPrice())));

        // Loading is handed to the shared Universal Image Loader instance with the application's
        // common display options and no listener.
        imageLoader.displayImage(orderItem.getImage(),
                holder.orderImage, XmallApplication.options, null);

        return view;
    }

    private static class ViewHolder {
        TextView settlementProductName, settlementItemQuantity, settlementProductType, settlementItemPrice;
        ImageView orderImage;
    }


}
