/*
 * Shows recommended shops two per row: each ShopRecommendReVO carries a first shop that is always
 * bound and a second that may be null. Each half shows the shop name, an intro rendered from HTML
 * with Html.fromHtml, and a logo loaded through Universal Image Loader. Tapping a half starts
 * ShopHomeActivity with that shop's id as the String extra "shopId". When the second shop is
 * missing, its half is made invisible and its click listener removed, so recycled rows cannot open
 * a shop from an earlier bind.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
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
import net.velrotia.xmall.ui.shop.ShopHomeActivity;
import net.velrotia.xmall.vo.ShopRecommendReVO;

public class ShopRecommendAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<ShopRecommendReVO> data;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The context is used both to inflate rows and to start ShopHomeActivity; since the intents
     * carry no extra flags, it is expected to be an Activity context.
     */
    public ShopRecommendAdapter(Context context, List<ShopRecommendReVO> data) {
        this.context=context;
        this.data=data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ShopRecommendReVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // Row views and the ViewHolder are created only for a fresh row; a recycled row returns
        // its cached holder from the tag.
        if(convertView==null){
            holder=new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.item_shop_recommend,null);

            holder.shopNameText0= (TextView) convertView.findViewById(R.id.shopNameText0);
            holder.shopIntroText0= (TextView) convertView.findViewById(R.id.shopIntroText0);
            holder.shopImg0= (ImageView) convertView.findViewById(R.id.shopImg0);
            holder.shopNameText1= (TextView) convertView.findViewById(R.id.shopNameText1);
            holder.shopIntroText1= (TextView) convertView.findViewById(R.id.shopIntroText1);
            holder.shopImg1= (ImageView) convertView.findViewById(R.id.shopImg1);
            holder.shopLayout1= (LinearLayout) convertView.findViewById(R.id.shopLayout1);
            holder.shopLayout0= (LinearLayout) convertView.findViewById(R.id.shopLayout0);
            
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listeners below can capture it; every bind installs new
        // listeners bound to this item, replacing those from the row's earlier use.
        final ShopRecommendReVO shopRecommendReVO=data.get(position);

        // The first shop is used without a null check, so every item must supply it, unlike the
        // second shop tested further down.
        holder.shopNameText0.setText(shopRecommendReVO.getRecommendShopBean0().getName());
        // Intro text is treated as HTML markup and shown as styled text rather than raw tags.
        holder.shopIntroText0.setText(Html.fromHtml(shopRecommendReVO.getRecommendShopBean0().getIntro()));
        String logo1= shopRecommendReVO.getRecommendShopBean0().getLogo();
        holder.shopLayout0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shopHomeIntent = new Intent(context, ShopHomeActivity.class);
                // The id is sent as a String, e.g. id 42 becomes the extra "42", so the receiving
                // activity reads it as a string.
                shopHomeIntent.putExtra("shopId", String.valueOf(shopRecommendReVO.getRecommendShopBean0().getId()));
                context.startActivity(shopHomeIntent);
            }
        });
        // The logo load is skipped when the shop has no logo value.
        if (logo1 != null) {
            imageLoader.displayImage(logo1, holder.shopImg0, XmallApplication.options, null);
        }

        // The second half is filled only when the item has a second shop; its visibility is set in
        // both branches for recycled rows.
        if (shopRecommendReVO.getRecommendShopBean1() != null) {
            holder.shopLayout1.setVisibility(View.VISIBLE);
            holder.shopNameText1.setText(shopRecommendReVO.getRecommendShopBean1().getName());
            holder.shopIntroText1.setText(Html.fromHtml(shopRecommendReVO.getRecommendShopBean1().getIntro()));
            String logo2= shopRecommendReVO.getRecommendShopBean1().getLogo();
            if (logo2 != null) {
                imageLoader.displayImage(logo2, holder.shopImg1, XmallApplication.options, null);
            }
            holder.shopLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent shopHomeIntent = new Intent(context, ShopHomeActivity.class);
                    shopHomeIntent.putExtra("shopId", String.valueOf(shopRecommendReVO.getRecommendShopBean1().getId()));
                    context.startActivity(shopHomeIntent);
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the empty half's space in the row layout.
            holder.shopLayout1.setVisibility(View.INVISIBLE);
            // Clearing the listener stops the hidden half from still opening the shop it showed in
            // an earlier bind.
            holder.shopLayout1.setOnClickListener(null);
        }
        return convertView;
    }
    /**
     * Caches the name, intro, logo and container views of both halves of a row.
     */
    private class ViewHolder {
        TextView shopNameText0;
        TextView shopIntroText0;
        ImageView shopImg0;
        TextView shopNameText1;
        TextView shopIntroText1;
        ImageView shopImg1;
        LinearLayout shopLayout1;
        LinearLayout shopLayout0;

    }
}
