/*
 * Shows hot products two to a row. Each ProductHotVO supplies a first product that is always drawn
 * and an optional second product whose layout is hidden when absent. Both slots fill name, price,
 * sales count, good-review percentage and image the same way. A tap on either slot starts
 * ProductDetailActivity with that product's id under the "goodsID" extra. The price text is picked
 * in order: out of stock, then a formatted price if the user has price permission, then an inquiry
 * label if inquiry is allowed, else a no-permission label.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.vo.MerchandiselistVO;
import net.velrotia.xmall.vo.ProductHotVO;

public class ProductHotAdapter extends BaseAdapter {
    private Context context;
    private List<ProductHotVO> data;
    private LayoutInflater mInflater;
    /**
     * The shared Universal Image Loader instance, used by every row to load product images
     * asynchronously into its ImageView.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private String price;

    public ProductHotAdapter(Context context, List<ProductHotVO> data) {
        this.context = context;
        this.data = data;
        // Used as a format string with the product price as its single argument.
        price = context.getResources().getString(R.string.price);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ProductHotVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_product_hot, null);
            viewHolder.productImg0 = (ImageView) view.findViewById(R.id.productImg0);
            viewHolder.productNameText0 = (TextView) view.findViewById(R.id.productNameText0);
            viewHolder.productPriceText0 = (TextView) view.findViewById(R.id.productPriceText0);
            viewHolder.saleSizeText0 = (TextView) view.findViewById(R.id.saleSizeText0);
            viewHolder.commentText0 = (TextView) view.findViewById(R.id.commentText0);
            viewHolder.productImg1 = (ImageView) view.findViewById(R.id.productImg1);
            viewHolder.productNameText1 = (TextView) view.findViewById(R.id.productNameText1);
            viewHolder.productPriceText1 = (TextView) view.findViewById(R.id.productPriceText1);
            viewHolder.saleSizeText1 = (TextView) view.findViewById(R.id.saleSizeText1);
            viewHolder.commentText1 = (TextView) view.findViewById(R.id.commentText1);
            viewHolder.productLayout2 = (LinearLayout) view.findViewById(R.id.productLayout2);

            viewHolder.productLayout0 = (LinearLayout) view.findViewById(R.id.productLayout0);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        //数据填充
        ProductHotVO productHot = data.get(position);
        // The first product is dereferenced without a null check, so each ProductHotVO must carry
        // one.
        final MerchandiselistVO.ProductList productList0 = productHot.getProductList0();
        viewHolder.productNameText0.setText(productList0.getProductName());
        // A placeholder only: each branch of the price-style check below overwrites this text.
        viewHolder.productPriceText0.setText(String.valueOf(productList0.getProductPrice()));


        // The listener captures this row's productList0, and rebinding replaces it, so a recycled
        // row opens the product it currently shows.
        viewHolder.productLayout0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("goodsID", productList0.getProductId());
                context.startActivity(intent);
            }
        });
        //设置商品价格样式
        if (productList0.isOnSale()) {
            if (productList0.isPricePermission()) {
                // Formats getPrice, not the getProductPrice value used for the placeholder,
                // through the price format string.
                viewHolder.productPriceText0.setText(String.format(price, String.valueOf(productList0.getPrice())));
                viewHolder.productPriceText0.setTextColor(context.getResources().getColor(R.color.colorPrice));
            } else if (productList0.isAllowInquiry()) {
                viewHolder.productPriceText0.setText("可询价");
                viewHolder.productPriceText0.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                viewHolder.productPriceText0.setText("无权限");
                viewHolder.productPriceText0.setTextColor(context.getResources().getColor(R.color.cor11));
            }
        } else {
            viewHolder.productPriceText0.setText("暂时无货");
            viewHolder.productPriceText0.setTextColor(context.getResources().getColor(R.color.cor11));
        }
        //商品销售量
        viewHolder.saleSizeText0.setText(String.valueOf(productList0.getSales()));
        //商品点评
        viewHolder.commentText0.setText(String.valueOf(productList0.getWellPercent()));
        //商品图片
        imageLoader.displayImage(productList0.getImage(), viewHolder.productImg0, XmallApplication.options);
        //商品二
        if(productHot.getProductList1() != null) {
            // Shown again explicitly because a recycled row may have been hidden by a previous
            // one-product item.
            viewHolder.productLayout2.setVisibility(View.VISIBLE);
            final MerchandiselistVO.ProductList productList1 = productHot.getProductList1();
            // Tapping the second slot opens its own product in the same way as the first slot.
            viewHolder.productLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("goodsID", productList1.getProductId());
                    context.startActivity(intent);
                }
            });
            viewHolder.productNameText1.setText(productList1.getProductName());
            viewHolder.productPriceText1.setText(String.valueOf(productList1.getProductPrice()));
            //设置商品价格样式
            if (productList1.isOnSale()) {
                if (productList1.isPricePermission()) {
                    viewHolder.productPriceText1.setText(String.format(price, String.valueOf(productList1.getPrice())));
                    viewHolder.productPriceText1.setTextColor(context.getResources().getColor(R.color.colorPrice));
                } else if (productList1.isAllowInquiry()) {
                    viewHolder.productPriceText1.setText("可询价");
                    viewHolder.productPriceText1.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                } else {
                    viewHolder.productPriceText1.setText("无权限");
                    viewHolder.productPriceText1.setTextColor(context.getResources().getColor(R.color.cor11));
                }
            } else {
                viewHolder.productPriceText1.setText("暂时无货");
                viewHolder.productPriceText1.setTextColor(context.getResources().getColor(R.color.cor11));
            }
            //商品销售量
            viewHolder.saleSizeText1.setText(String.valueOf(productList1.getSales()));
            //商品点评
            viewHolder.commentText1.setText(String.valueOf(productList1.getWellPercent()));
            //商品图片
            imageLoader.displayImage(productList1.getImage(), viewHolder.productImg1, XmallApplication.options);
        }else {
            // Only the layout is hidden. The second slot's text and image views keep stale content
            // but are invisible.
            viewHolder.productLayout2.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The index-0 views belong to the first product. productLayout2 contains the index-1 views for
     * the second product.
     */
    private class ViewHolder {
        //商品一
        private LinearLayout productLayout0;
        private ImageView productImg0;
        private TextView productNameText0;
        private TextView productPriceText0;
        private TextView saleSizeText0;
        private TextView commentText0;
        //商品二
        private LinearLayout productLayout2;
        private ImageView productImg1;
        private TextView productNameText1;
        private TextView productPriceText1;
        private TextView saleSizeText1;
        private TextView commentText1;
    }
}
