/*
 * Fills a ListView-style list with the item lines of one shipment, reusing convert views through a
 * holder stored in each view's tag. Each row shows the item's image, name, brand and quality,
 * warranty, serial, a reserve or in-stock badge, quantity, status and unit price. Images are
 * reloaded only when a reused view's cached URL differs from the new item's.
 */
package net.velrotia.xmall.ui.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.vo.FhOrderListBean;

public class OrderUnpayShipDetailAdapter extends BaseAdapter {
    private Context context;
    private List<FhOrderListBean.OrderItemInfoListBean> data;
    private LayoutInflater mInflater;
    private String priceStr;
    DecimalFormat df = new DecimalFormat("#0.00");
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * priceStr is a resource format string; getView passes it the two-decimal price text.
     */
    public OrderUnpayShipDetailAdapter(Context context, List<FhOrderListBean.OrderItemInfoListBean> data){
        this.context = context;
        this.data = data;
        mInflater = LayoutInflater.from(context);
        priceStr = context.getResources().getString(R.string.price);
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
        // Row ids are just positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new view gets its holder stored as the tag; a recycled one fetches it back instead of
        // binding again.
        if (convertView ==null){
            convertView = mInflater.inflate(R.layout.item_order_unpay_ship_detail,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        FhOrderListBean.OrderItemInfoListBean bean = data.get(position);
        // Skips the reload when the reused view's tagged URL already matches, so scrolling back to
        // the same item does not restart its load; a null tag always loads.
        if (holder.productImage.getTag() == null || (holder.productImage.getTag() != null && !TextUtils.equals(bean.getImg(), (String) holder.productImage.getTag())))
            imageLoader.displayImage(bean.getImg(), holder.productImage, XmallApplication.options, null);
        holder.productImage.setTag(bean.getImg());
        holder.productNameText.setText(bean.getName());
        holder.brandAndQualityText.setText(bean.getBrand() + " / " + bean.getQuality());
        holder.warrayText.setText(bean.getWarrantyName());

        // Sets empty text explicitly so a reused view does not keep the previous item's serial.
        if (!TextUtils.isEmpty(bean.getSn())){
            holder.productSnText.setText(bean.getSn());
        }else {
            holder.productSnText.setText("");
        }

        // A reserved item shows "预定" plus its period and "天", so a 7-day period reads 预定7天;
        // otherwise it shows 现货.
        if (bean.isIsReserve()) {
            holder.productStatusText.setBackgroundResource(R.drawable.shape_product_yuding);
            holder.productStatusText.setText("预定" + bean.getReservePeriod() + "天");
        } else {
            holder.productStatusText.setBackgroundResource(R.drawable.shape_product_xianhuo);
            holder.productStatusText.setText("现货");
        }

        // A quantity of 3 shows as "x3".
        holder.tvProNum.setText(String.valueOf("x"+bean.getQuantity()));
        holder.tvProStatus.setText(bean.getStatusName());
        holder.productPriceText.setText(String.format(priceStr, df.format(bean.getPrice())));

        return convertView;
    }

    static class ViewHolder{
        @Bind(R.id.productImage)ImageView productImage;
        @Bind(R.id.productNameText)TextView productNameText;
        @Bind(R.id.brandAndQualityText)TextView brandAndQualityText;
        @Bind(R.id.warrayText) TextView warrayText;
        @Bind(R.id.productSnText) TextView productSnText;
        @Bind(R.id.productStatusText) TextView productStatusText;
        @Bind(R.id.tv_pro_status)TextView tvProStatus;
        @Bind(R.id.tv_pro_num) TextView tvProNum;
        @Bind(R.id.productPriceText)TextView productPriceText;

        ViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }
}
