package net.velrotia.xmall.util;

import android.net.Uri;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import net.velrotia.xmall.XmallApplication;

public class RequestUtil {

    private static final String KEY_GARAGE_ID = "garageId";

    public static String buildUrl(String url, Object... kvParams){

        if(kvParams.length > 0 && kvParams.length % 2 != 0)
            throw new UnsupportedOperationException("keyValue必须是偶数");
        Uri.Builder b = Uri.parse(url).buildUpon();
        boolean hasGarageId = false;

        for(int i = 0; i < kvParams.length; i++){
            String key = String.valueOf(kvParams[i]);
            Object value = kvParams[++i];
            if(value != null){
                b.appendQueryParameter(key, String.valueOf(value));
                if(key.equals(KEY_GARAGE_ID)) {
                    hasGarageId = true;
                }
            }
        }

        if(!hasGarageId){
            b.appendQueryParameter(KEY_GARAGE_ID, String.valueOf(PreferenceUtil.getInstance(XmallApplication.xmallApplication).get().getLong("garageId", 0L)));
        }

        return b.toString();
    }

    public static String buildUrl(String url, Map<String, Object> params){
        Uri.Builder b = Uri.parse(url).buildUpon();

        for(Map.Entry<String, Object> en : params.entrySet()){
            if(en.getValue() == null) continue;
            b.appendQueryParameter(en.getKey(), String.valueOf(en.getValue()));
        }

        if(!params.keySet().contains(KEY_GARAGE_ID)){
            b.appendQueryParameter(KEY_GARAGE_ID, String.valueOf(PreferenceUtil.getInstance(XmallApplication.xmallApplication).get().getLong("garageId", 0L)));
        }

        return b.toString();
    }

    public static String buildUrl(String url, Object param){

        Field[] fields = param.getClass().getDeclaredFields();
        Map<String, String> paramsMap = new HashMap<>();
        for (int i = 0; i < fields.length; i++) {
            // 设置些属性是可以访问的

            fields[i].setAccessible(true);
            try {
                Object value = fields[i].get(param);
                if (value != null) {
                    paramsMap.put(fields[i].getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }

        Uri.Builder b = Uri.parse(url).buildUpon();

        for(Map.Entry<String, String> en : paramsMap.entrySet()){
            if(en.getValue() == null) continue;
            b.appendQueryParameter(en.getKey(), String.valueOf(en.getValue()));
        }

        if(!paramsMap.keySet().contains(KEY_GARAGE_ID)){
            b.appendQueryParameter(KEY_GARAGE_ID, String.valueOf(PreferenceUtil.getInstance(XmallApplication.xmallApplication).get().getLong("garageId", 0L)));
        }

        return b.toString();
    }

    public static Map<String, Object> buildParamsMap(Object... kvParams){

        if(kvParams.length > 0 && kvParams.length % 2 != 0)
            throw new UnsupportedOperationException("params必须是偶数");
        Map<String, Object> paramsMap = new HashMap<>();

        for(int i = 0; i < kvParams.length; i++){
            String key = String.valueOf(kvParams[i]);
            Object value = kvParams[++i];
            if(value != null){
                paramsMap.put(key, String.valueOf(value));
            }
        }

        if(!paramsMap.containsKey(KEY_GARAGE_ID)){
            paramsMap.put(KEY_GARAGE_ID, String.valueOf(PreferenceUtil.getInstance(XmallApplication.xmallApplication).get().getLong("garageId", 0L)));
        }

        return paramsMap;
    }
}
