/*
 * Binds a list of MainDetailVO.Product entries to RecyclerView rows that each show a formatted
 * sale price and an image. Tapping any row opens ProductRushActivity and then logs a click event.
 * The constructor reads the price pattern from resources once, and every bind reuses it. Images
 * load through the ImageLoader that the caller passes in. addData swaps in a whole new list and
 * triggers a full rebind.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.product.ProductRushActivity;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.vo.MainDetailVO;

public class MainProductRobAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MainDetailVO.Product> data;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Format pattern from R.string.price. It is cached here, so each bind only has to call
     * String.format on the sale price.
     */
    private String priceStr;
    private ImageLoader imageLoader;

    public MainProductRobAdapter(Context context, List<MainDetailVO.Product> data, ImageLoader imageLoader) {
        this.context = context;
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        priceStr = context.getResources().getString(R.string.price);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every holder is a VIHolder, and the casts here and in
        // onBindViewHolder hold.
        RecyclerView.ViewHolder holder = null;
        // With attachToRoot false, RecyclerView attaches the row itself, while passing parent
        // still resolves the row's layout params.
        View view = mInflater.inflate(R.layout.item_main_product_rob,parent, false);
        holder = new VIHolder(view);
        ((VIHolder) holder).productPriceText = (TextView) view.findViewById(R.id.productPriceText);
        ((VIHolder) holder).productImg = (ImageView) view.findViewById(R.id.productImg);
        ((VIHolder) holder).rootView = (LinearLayout) view.findViewById(R.id.rootView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The position comes from RecyclerView and stays below data.size(), as reported by
        // getItemCount.
        final MainDetailVO.Product product = data.get(position);
        ((VIHolder) holder).productPriceText.setText(String.format(priceStr, product.getSalePrice()));
        ((VIHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row opens the same screen, and the Intent carries no product data, so all
                // rows behave alike.
                Intent intent = new Intent(context, ProductRushActivity.class);
                context.startActivity(intent);
                // Runs after startActivity and records the event id main_rob_all with the label
                // shown.
                UmengUtil.umengMobclick(context, "首页-抢购", "main_rob_all");
            }
        });

        imageLoader.displayImage(product.getImage(), ((VIHolder) holder).productImg, XmallApplication.options);
    }

    @Override
    public int getItemCount() {
        // data must not be null; an empty list shows no rows.
        return data.size();
    }

    /**
     * Replaces the list reference with the caller's list instead of appending, then redraws every
     * row. Because nothing is copied, later edits to that list show up on the next bind.
     */
    public void addData(List<MainDetailVO.Product> data) {
        this.data = data;
        this.notifyDataSetChanged();

    }

    /**
     * Its three view fields are set by onCreateViewHolder after construction, not by the
     * constructor.
     */
    class VIHolder extends RecyclerView.ViewHolder {
        private TextView productPriceText;
        private ImageView productImg;
        private LinearLayout rootView;

        public VIHolder(View itemView) {
            super(itemView);
        }
    }


}
