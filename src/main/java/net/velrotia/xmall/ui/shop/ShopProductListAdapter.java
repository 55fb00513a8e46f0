/*
 * Binds shop products to list rows for an AdapterView, one row per list element in the order
 * given. getView reuses recycled rows through a ViewHolder kept in each row's tag, loads the
 * product image through the shared ImageLoader, and picks the price text and colour from the
 * product's on-shelf, pricing-permission and inquiry flags. The product list is held by reference,
 * not copied, so a caller that changes it must call notifyDataSetChanged.
 */
package net.velrotia.xmall.ui.shop;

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

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.vo.ShopHomeProductListVO;

public class ShopProductListAdapter extends BaseAdapter {
    private Context context;
    private List<ShopHomeProductListVO.DataBean.ProductListBean> productList;

    ShopProductListAdapter(Context context, List<ShopHomeProductListVO.DataBean.ProductListBean> productList) {
        this.context = context;
        this.productList = productList;
    }

    @Override
    public int getCount() {
        return productList.size();
    }

    @Override
    public Object getItem(int position) {
        return productList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids do not stay with a product when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a new row is inflated with
        // attachToRoot false and its holder is stored in the tag. Recycled rows reuse that holder
        // and skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_home_product_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ShopHomeProductListVO.DataBean.ProductListBean productListBean = productList.get(position);
        ImageLoader.getInstance().displayImage(productListBean.getImage(), viewHolder.productImage, XmallApplication.options);
        viewHolder.tvProductName.setText(productListBean.getName());
        viewHolder.tvPrice.setText(String.format("¥%.2f", productListBean.getPriceForXX()));
        // Every branch below sets both text and colour, because a recycled row still carries the
        // previous product's values. Example: a product on shelf with pricing permission and price
        // 12.5 shows "¥12.50" in colorPrimary. A product on shelf without permission and without
        // inquiry shows the no-permission text in cor11.
        if (productListBean.isOnSale()) {//在架上
            if (productListBean.isPricePermission()) {//若有定价权限，则显示售价
                viewHolder.tvPrice.setText(String.format("¥%.2f", productListBean.getPriceForXX()));
                viewHolder.tvPrice.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {//若无定价权限
                if (productListBean.isAllowInquiry()) {
                    //允许询价，显示可询价
                    viewHolder.tvPrice.setText("可询价");
                    viewHolder.tvPrice.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                } else {//不允许询价，显示无权限
                    viewHolder.tvPrice.setText("无权限");
                    viewHolder.tvPrice.setTextColor(context.getResources().getColor(R.color.cor11));
                }
            }
        } else {//不在架上，暂时无货
            viewHolder.tvPrice.setText("暂时无货");
            viewHolder.tvPrice.setTextColor(context.getResources().getColor(R.color.cor11));
        }
        viewHolder.tvSales.setText(String.format("销量：%d", productListBean.getSales()));
        viewHolder.tvScore.setText("好评率：" + productListBean.getWellPercent());
        // A null or empty interest-free text hides the label with GONE, so a recycled row does not
        // keep showing an older product's text.
        if (!TextUtils.isEmpty(productListBean.getInterestFreeInfo())) {
            viewHolder.freeDayText.setVisibility(View.VISIBLE);
            viewHolder.freeDayText.setText(productListBean.getInterestFreeInfo());
        } else {
            viewHolder.freeDayText.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.product_image)
        ImageView productImage;
        @Bind(R.id.tv_product_name)
        TextView tvProductName;
        @Bind(R.id.tv_sales)
        TextView tvSales;
        @Bind(R.id.tv_price)
        TextView tvPrice;
        @Bind(R.id.tv_score)
        TextView tvScore;
        @Bind(R.id.freeDayText)
        TextView freeDayText;

        /**
         * Fills the annotated fields from the inflated row once, so later getView calls read the
         * views straight from the tag.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
