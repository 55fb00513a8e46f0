/*
 * Keeps three chat-account values (shortName, imAvatar, hornBizUsername) in app preferences and
 * requests account data from the server. checkAccount reports whether all three are stored, and
 * saveAccountEase and deleteAccountEase write or remove the three together. getEaseAccount sends a
 * REST request whose reply is parsed into EaseAccountVO and handed to the given callback.
 */
package net.velrotia.xmall.util;

import android.content.Context;
import android.text.TextUtils;

import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.vo.EaseAccountVO;

public class EaseAccountCheckUtil {
    /**
     * Used as the log tag name and as the request flag in getEaseAccount.
     */
    private static final String TAG = "EaseAccountCheckUtil";

    /**
     * 检查配置环信实体是否已经存在
     *
     * @param context
     * @return
     */
    public static boolean checkAccount(Context context) {

        String shortName = (String) PreferenceUtils.getParam(context, "shortName", "");
        String imAvatar = (String) PreferenceUtils.getParam(context, "imAvatar", "");
        String hornBizUsername = (String) PreferenceUtils.getParam(context, "hornBizUsername", "");

        // One empty value is enough to report no account; a key that was never saved reads as the
        // empty-string default and fails this check too.
        if (TextUtils.isEmpty(shortName) || TextUtils.isEmpty(imAvatar) || TextUtils.isEmpty(hornBizUsername)) {
            return false;
        }
        Logger.i(shortName + "--" + imAvatar + "--" + hornBizUsername);
        return true;
    }

    /**
     * 加入配置环信实体
     *
     * @param context
     * @param shortName
     * @param imAvatar
     * @param hornBizUsername
     */
    public static void saveAccountEase(Context context,String shortName, String imAvatar, String hornBizUsername) {
        PreferenceUtils.setParam(context, "shortName", shortName);
        PreferenceUtils.setParam(context, "imAvatar", imAvatar);
        PreferenceUtils.setParam(context, "hornBizUsername", hornBizUsername);
    }

    public static void deleteAccountEase(Context context) {
        PreferenceUtils.deleteParam(context, "shortName");
        PreferenceUtils.deleteParam(context, "imAvatar");
        PreferenceUtils.deleteParam(context, "hornBizUsername");
    }

    /**
     * 获取可用环信实体信息
     *
     * @param context
     * @param callback
     * @param targetId
     * @param targetType
     * @param fromUserType
     * @param isSupplierShop
     */
    public static void getEaseAccount(Context context, RestCallback callback, String targetId, String targetType,
                                      String fromUserType, boolean isSupplierShop) {

        // isSupplierShop is formatted as true or false. Values are inserted without URL encoding.
        String url = String.format("https://www.shop.example/api/horn/im/user/%1$s/%2$s.jhtml?fromUserType=%3$s&isSupplierShop=%4$s",
                targetType, targetId, fromUserType, isSupplierShop);
        // For example, targetType shop and targetId 12 give a path ending in /shop/12.jhtml. The
        // reply is parsed as EaseAccountVO, the type an EaseAccountCallBack receives.
        RestRequest request = new RestRequest.Builder().url(url).method(1).clazz(EaseAccountVO.class).flag(TAG).setContext(context).build();
        request.request(callback);
    }
}
