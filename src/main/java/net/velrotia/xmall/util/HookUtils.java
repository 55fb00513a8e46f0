/*
 * Watches, before the user consents, for reads of the Wi-Fi connection info. hookMacAddress swaps
 * the Wi-Fi manager's private service for a proxy that logs each getConnectionInfo call with the
 * caller's stack and passes every call on. closeHookMacAddress puts the saved service back. Both
 * share the manager and saved service in static fields, so close only acts after a hook that
 * succeeded.
 */
package net.velrotia.xmall.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Privacy check before consent: while hooked, every read of the Wi-Fi connection info (which holds
 * the MAC address) is logged under the given tag with the stack of the caller.
 */
public class HookUtils {
    private static WifiManager wifiManager;
    private static Object originalService;

    public static void hookMacAddress(final String tag, Context context) {
        try {
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // The field is private, so it is reached by reflection; any failure here ends in the
            // catch below.
            Field field = WifiManager.class.getDeclaredField("mService");
            field.setAccessible(true);
            originalService = field.get(wifiManager);
            if (originalService == null) {
                return;
            }
            final Object service = originalService;
            // The proxy implements every interface of the real service, so the manager can keep
            // calling it unchanged.
            Object proxy = Proxy.newProxyInstance(service.getClass().getClassLoader(),
                    service.getClass().getInterfaces(), new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] args) throws Throwable {
                            if ("getConnectionInfo".equals(method.getName())) {
                                Log.w(tag, "Wi-Fi connection info read before consent", new Throwable());
                            }
                            try {
                                return method.invoke(service, args);
                            } catch (InvocationTargetException e) {
                                // Unwraps reflection's wrapper, so callers get the exception the
                                // real service threw.
                                throw e.getCause();
                            }
                        }
                    });
            field.set(wifiManager, proxy);
        } catch (Exception e) {
            Log.w(tag, "hook not set: " + e);
            // Cleared so closeHookMacAddress does nothing after a failed hook.
            originalService = null;
        }
    }

    /**
     * Restores the saved service, then clears it so a second call does nothing.
     */
    public static void closeHookMacAddress() {
        if (wifiManager == null || originalService == null) {
            return;
        }
        try {
            Field field = WifiManager.class.getDeclaredField("mService");
            field.setAccessible(true);
            field.set(wifiManager, originalService);
        } catch (Exception e) {
            e.printStackTrace();
        }
        originalService = null;
    }
}
