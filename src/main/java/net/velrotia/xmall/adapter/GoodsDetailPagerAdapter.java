package net.velrotia.xmall.adapter;

import android.content.Context;

import java.util.List;

import net.velrotia.xmall.ui.shop.ShopDetailPagerAdapter;

/**
 * The product image carousel: the same pager as the shop's images (layout_goods_detail_scroll_img,
 * loop mode, tap opens the image viewer).
 */
public class GoodsDetailPagerAdapter extends ShopDetailPagerAdapter {

    public GoodsDetailPagerAdapter(Context context, List<CharSequence> list) {
        super(context, list);
    }
}
