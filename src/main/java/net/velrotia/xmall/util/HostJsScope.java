/*
 * Static methods that pages in a WebView can call, each taking the calling WebView first and using
 * its Context. They show toasts or alerts, open product, merchandise-list, shop or image screens,
 * or post a lucky-draw event on the app's event bus. Strings from the page become Intent extras or
 * a GoodsListParcelable filter. Fitment JSON is parsed with one shared Gson instance.
 */
package net.velrotia.xmall.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.bean.GoodsListParcelable;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.LuckdrawAppEvent;
import net.velrotia.xmall.ui.ImagePagerActivity;
import net.velrotia.xmall.ui.product.MerchandiseListActivity;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.ui.shop.ShopHomeActivity;

public class HostJsScope {

    /**
     * Shared by every call; openProduct uses it to parse fitment JSON into a plain Map.
     */
    private static final Gson gson = new Gson();


    /**
     *
     * @param view
     * @param msg
     */
    @JavascriptInterface
    public static void toast(WebView view, String msg) {
        Toast.makeText(view.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     *
     * @param view
     * @param msg
     */
    @JavascriptInterface
    public static void toast(WebView view, String msg, int duration) {
        Toast.makeText(view.getContext(), msg, duration).show();
    }

    @JavascriptInterface
    public static void testLossTime(WebView view, long startTime) {
        // Alerts the milliseconds elapsed since startTime, so a page passing a time 250 ms in the
        // past sees an alert reading 250.
        HostJsScope.alert(view, String.valueOf((System.currentTimeMillis() - startTime) ));
    }

    /**
     *
     * @param view
     * @param content
     */
    @JavascriptInterface
    public static void alert(WebView view, String content) {
        AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());

        alert.setTitle("系统消息");
        alert.setMessage(content);
        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        // Back press and outside taps do not close the dialog; only the OK button does.
        alert.setCancelable(false);
        alert.create();
        alert.show();
    }

    /**
     *
     * @param view
     * @param result
     */
    @JavascriptInterface
    public static void alert(WebView view, int result) {
        // The int and boolean overloads only turn the value into text and reuse the String alert,
        // so true shows "true".
        alert(view, String.valueOf(result));
    }

    /**
     *
     * @param view
     * @param result
     */
    @JavascriptInterface
    public static void alert(WebView view, boolean result) {
        alert(view, String.valueOf(result));
    }

    /**
     * 分类ID 品牌ID 商品ID
     * @param view
     * @param category
     * @param categoryId
     */
    @JavascriptInterface
    public static void openProduct(WebView view, String category, String categoryId) {
        // category picks the screen. product opens the detail page; brand and category open the
        // merchandise list with the id in the first or second GoodsListParcelable slot. Any other
        // value, or an empty id, only toasts both values, such as "shop,7".
        if ( "product".equals(category) && !TextUtils.isEmpty(categoryId)){

            Intent intent = new Intent(view.getContext(), ProductDetailActivity.class);
            // Both ids are read from stored preferences, fall back to 1 when absent, and are sent
            // as strings.
            intent.putExtra("userID", String.valueOf(PreferenceUtil.getInstance(view.getContext()).get().getLong("userId", 1L)));
            intent.putExtra("memberId", String.valueOf(PreferenceUtil.getInstance(view.getContext()).get().getLong("garageId", 1L)));
            intent.putExtra("goodsID",categoryId);
            view.getContext().startActivity(intent);

        } else if ( "brand".equals(category) && !TextUtils.isEmpty(categoryId)){

            GoodsListParcelable goodsList = new GoodsListParcelable(categoryId, null, null);
            Intent intent = new Intent(view.getContext(), MerchandiseListActivity.class);
            intent.putExtra("goodsList",goodsList);
            view.getContext().startActivity(intent);


        } else if ("category".equals(category) && !TextUtils.isEmpty(categoryId)){

            GoodsListParcelable goodsList = new GoodsListParcelable(null, categoryId, null);
            Intent intent = new Intent(view.getContext(), MerchandiseListActivity.class);
            intent.putExtra("goodsList",goodsList);
            view.getContext().startActivity(intent);

        }else{
            HostJsScope.toast(view,category +","+ categoryId);
        }
    }

    /**
     *
     * @param view
     * @param brandId
     * @param categoryId
     * @param keyword
     * @param fitmentAttributeValues
     */
    @JavascriptInterface
    public static void openProduct(WebView view, String brandId, String categoryId, String keyword, String fitmentAttributeValues) {

        // Empty strings become null, so an empty filter and a missing one reach
        // GoodsListParcelable the same way.
        String brand = TextUtils.isEmpty(brandId)? null : brandId;
        String category = TextUtils.isEmpty(categoryId)? null : categoryId;

        // 把车辆信息变化一下
        Map car = null;
        // The fitment JSON object is parsed into a raw Map. A malformed string makes Gson throw,
        // and nothing in this method catches it.
        if (!TextUtils.isEmpty(fitmentAttributeValues))
            car = HostJsScope.gson.fromJson(fitmentAttributeValues, Map.class);

        String keywords = TextUtils.isEmpty(keyword) ? null : keyword;

        GoodsListParcelable goodsList = new GoodsListParcelable(brand, category, car, keywords);
        Context context = view.getContext();
        Intent intent = new Intent(context, MerchandiseListActivity.class);
        intent.putExtra("goodsList",goodsList);
        view.getContext().startActivity(intent);

    }

    /**
     * 打开商铺
     *
     * @param shopId
     */
    @JavascriptInterface
    public static void openShopDetail(WebView view, String shopId) {
        Intent intent = new Intent(view.getContext(), ShopHomeActivity.class);
        intent.putExtra("shopId", shopId);
        view.getContext().startActivity(intent);
    }

    /**
     * 查看图片详情
     *
     */
    @JavascriptInterface
    public static void openImage(WebView view, String path) {
        Intent intent = new Intent(view.getContext(), ImagePagerActivity.class);

        ArrayList<CharSequence> list = new ArrayList<>();
        // The single path is wrapped in a one-item list for the imgList extra.
        list.add(path);
        intent.putCharSequenceArrayListExtra("imgList",list);
        // 隐藏下标
        intent.putExtra("image_is_show_indicator", false);
        // 跳转到图片页
        view.getContext().startActivity(intent);
    }

    /**
     * 抽奖小游戏
     *
     * @param view
     */
    @JavascriptInterface
    public static void callAppLuckdraw(WebView view) {
        // The WebView's tag must hold an Integer; null or any other type makes this cast throw.
        // The tag value is carried in the LuckdrawAppEvent posted on the bus.
        int tag = (int) view.getTag();
        Logger.i(tag + "");
        BusProvider.getInstance().post(new LuckdrawAppEvent(tag));
        Logger.i("callAppLuckdraw");
    }

}
