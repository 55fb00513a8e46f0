/*
 * Sends each call event to the server as a log record, turning the event's non-final fields into
 * request parameters through reflection. A single eagerly created instance registers itself on the
 * Otto bus in its constructor, so network-resume events reach onNetworkResume. That method calls
 * checkUnsendEvent, whose body is empty. A failed send is only logged and the event is not stored.
 */
package net.velrotia.xmall.service;

import android.content.Context;
import android.util.Log;

import com.squareup.otto.Subscribe;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.vo.BaseVO;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.bean.CallEvent;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.NetWorkEvent;

/**
 * 接听/拨号日志
 */
public class StatisticManager {
    /**
     * The instance is built during class initialisation, so bus registration happens then and only
     * once.
     */
    private static StatisticManager instance = new StatisticManager();

    private StatisticManager() {
        BusProvider.getInstance().register(this);
    }

    public static StatisticManager getInstance() {
        return instance;
    }

    public void post(CallEvent event) {
        Log.i("stat", "receice call event:" + event.toString());
        sendToServer(event);


    }

    @Subscribe
    public void onNetworkResume(NetWorkEvent event) {
        checkUnsendEvent();
    }

    /**
     * Returns without sending while the application context is unset, so events posted before the
     * application has initialised are dropped.
     */
    private void sendToServer(final CallEvent event) {
        Context context = XmallApplication.applicationContext;
        if (context == null) {
            return;
        }
        Map<String, Object> params = convertObject2Map(event);
        Log.d("stat", params.toString());
        // 创建请求服务的对象
        RestRequest<BaseVO> request = new RestRequest.Builder<BaseVO>()
                .clazz(BaseVO.class)
                .url("https://www.shop.example/api/phoneLog/addLog.jhtml")
                .params(params)
                .setContext(context)
                .method(2)
                .build();
        // Every callback only logs. onFailure prints the whole event so that the lost record can
        // still be found in the log.
        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                Log.i("stat", "send event success, msg:" + baseVO.getMsg());
            }

            @Override
            public void onFailure(Exception e) {
                Log.e("stat", "send event fail:" + event.toString());
            }

            @Override
            public void onFinish(Object... params) {

            }
        });
    }

    /**
     * Reads only the fields declared on the event's own class, not inherited ones, and skips final
     * fields and null values. For example, id=5, note=null and a final TYPE give {id=5}. Key order
     * follows HashMap, not declaration order.
     */
    private Map<String, Object> convertObject2Map(CallEvent event) {
        Field[] fields = event.getClass().getDeclaredFields();
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);
            if (Modifier.isFinal(fields[i].getModifiers())) {
                continue;
            }
            try {
                String key = fields[i].getName();
                Object value = fields[i].get(event);
                if (value != null) {
                    params.put(key, value);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    public void checkUnsendEvent() {
    }
}
