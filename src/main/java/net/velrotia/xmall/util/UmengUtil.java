/*
 * Reports custom analytics events to Umeng's MobclickAgent, either with a map of attributes from
 * the caller or with a single "name" attribute.
 */
package net.velrotia.xmall.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengUtil {
    /**
     * Passes the caller's map through unchanged, together with the constant value 12.
     */
    public static void setOnclickData(Context context,String actionid,Map<String, String> parma) {
        //集成友盟；自定义事件类型；
        MobclickAgent.onEventValue(context, actionid, parma, 12);
    }

    public static void umengMobclick(Context context,String name,String umengCode){
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", name);
            // An exception is printed and swallowed, so a failed report does not interrupt the
            // caller.
            MobclickAgent.onEvent(context, umengCode, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
