/*
 * Turns a banner's action, target and params into a screen launch and reports whether a screen was
 * started. An action of "url" opens the web page screen at the target address. An action of "app"
 * opens either a product detail or a product list screen, chosen by the target. Any exception
 * while matching or launching is printed, and the method then returns false, because the flag is
 * only set after a launch succeeds.
 */
package net.velrotia.xmall.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Map;

import net.velrotia.xmall.bean.BannerNVO;
import net.velrotia.xmall.bean.GoodsListParcelable;
import net.velrotia.xmall.ui.HtmlActivity;
import net.velrotia.xmall.ui.product.MerchandiseListActivity;
import net.velrotia.xmall.ui.product.ProductDetailActivity;

public class BannerSearchSkipUtil {

    /**
     * Returns true only once an activity has been started. A non-null questionType is copied onto
     * whichever intent is built.
     */
    public static boolean bannerSkip(Context context, BannerNVO bannerNVO, Gson gson, String questionType) {
        boolean isConsume = false;
        String action = bannerNVO.getAction();
        try {
            if (action != null) {
                if (action.equals("url")) {
                    String url = bannerNVO.getTarget();
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(context, HtmlActivity.class);
                        intent.putExtra("url", url);
                        if (questionType != null) {
                            intent.putExtra("questionType", questionType);
                        }
                        context.startActivity(intent);
                        isConsume = true;
                    }
                } else if (action.equals("app")) {
                    String target = bannerNVO.getTarget();
                    // A null target throws here and is caught, so the call returns false. A
                    // missing params map skips both app branches.
                    if (target.equals("productDetail") && bannerNVO.getParams() != null) {
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("goodsID", bannerNVO.getParams().get("id"));
                        if (questionType != null) {
                            intent.putExtra("questionType", questionType);
                        }
                        context.startActivity(intent);
                        isConsume = true;
                    } else if (target.equals("products") && bannerNVO.getParams() != null) {
                        // Gson parses the "json" param into a Map, which is packed with brand,
                        // category and keyword into the parcelable that the list screen reads from
                        // the goodsList extra. Malformed JSON throws before any launch happens.
                        GoodsListParcelable goodsListParcelable = new GoodsListParcelable(bannerNVO.getParams().get("brand"), bannerNVO.getParams().get("category"), gson.fromJson(bannerNVO.getParams().get("json"), Map.class), bannerNVO.getParams().get("keyword"));
                        Intent intent = new Intent(context, MerchandiseListActivity.class);
                        // REORDER_TO_FRONT brings an already running list activity to the front
                        // instead of stacking a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("goodsList", goodsListParcelable);
                        if (questionType != null) {
                            intent.putExtra("questionType", questionType);
                        }
                        context.startActivity(intent);
                        isConsume = true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isConsume;
    }
}
