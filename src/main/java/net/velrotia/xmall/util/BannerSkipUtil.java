/*
 * Maps a banner to an in-app action. An action of "url" opens the web page screen, passing the
 * banner image and turning sharing off. An action of "app" picks by target among product detail,
 * product list, a rush sale screen, a deposit screen, or a WeChat jump. The boolean result is true
 * only for the url, productDetail and products branches; the other app targets act but still
 * return false. Exceptions reaching the outer block are printed and leave the result false.
 */
package net.velrotia.xmall.util;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.Map;

import net.velrotia.xmall.bean.BannerNVO;
import net.velrotia.xmall.bean.GoodsListParcelable;
import net.velrotia.xmall.ui.HtmlActivity;
import net.velrotia.xmall.ui.mycenter.MyDepositMoreActivity;
import net.velrotia.xmall.ui.product.MerchandiseListActivity;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.ui.product.ProductRushActivity;

public class BannerSkipUtil {

    public static boolean bannerSkip(Context context, BannerNVO bannerNVO, Gson gson) {
        boolean isConsume = false;
        String action = bannerNVO.getAction();
        try {
            if (action != null) {
                if (action.equals("url")) {
                    String url = bannerNVO.getTarget();
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(context, HtmlActivity.class);
                        intent.putExtra("url", url);
                        // The web screen reads the imageUrl and isShare=false extras. Unlike the
                        // search variant, no questionType is passed.
                        intent.putExtra("imageUrl", bannerNVO.getImageUrl());
                        intent.putExtra("isShare",false);
                        context.startActivity(intent);
                        isConsume = true;
                    }
                } else if (action.equals("app")) {
                    String target = bannerNVO.getTarget();
                    // Both product branches need params to be present. A null target throws and is
                    // caught, giving false.
                    if (target.equals("productDetail") && bannerNVO.getParams() != null) {
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("goodsID", bannerNVO.getParams().get("id"));
                        context.startActivity(intent);
                        isConsume = true;
                    } else if (target.equals("products") && bannerNVO.getParams() != null) {
                        GoodsListParcelable goodsListParcelable = new GoodsListParcelable(bannerNVO.getParams().get("brand"), bannerNVO.getParams().get("category"), gson.fromJson(bannerNVO.getParams().get("json"), Map.class), bannerNVO.getParams().get("keyword"));
                        Intent intent = new Intent(context, MerchandiseListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("goodsList", goodsListParcelable);
                        context.startActivity(intent);
                        isConsume = true;
                    } else if(target.equals("lightingInfo")){
                        Intent intent = new Intent(context, ProductRushActivity.class);
                        context.startActivity(intent);
                    }
                    else if(target.equals("recharge")){//充值
                        Intent intent = new Intent(context, MyDepositMoreActivity.class);
                        context.startActivity(intent);
                    }
                    else if(target.equals("weixin")){//关注微信
                        // The name is copied and the toast shown before WeChat is launched, so the
                        // user has the name even if the launch fails.
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText("示例商城");
                        Toast.makeText(context, "\"示例商城\"已复制，请在微信关注并绑定汽修站", Toast.LENGTH_SHORT).show();
                        try {
                            // Launching WeChat's launcher activity explicitly by package and class
                            // throws if that app is absent. The inner catch turns this into a
                            // not-installed toast, so the outer catch is never reached.
                            Intent intent = new Intent();
                            ComponentName cop = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            // NEW_TASK starts the other app's activity in its own task, which a
                            // non-activity context also requires.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cop);
                            context.startActivity(intent);
                        }catch (Exception ex){
                            Toast.makeText(context, "微信未安装", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isConsume;
    }
}
