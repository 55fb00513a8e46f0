// Stand-in for SafeWebViewBridge's InjectedChromeClient (cn.pedant, not served). Once a page has
// loaded past 25 %, it defines window.<injectedName> in the page with one function per public
// static method of the injected class; a call comes back through prompt() as JSON
// {"method":..., "args":[...]} and runs that method with the WebView as its first argument. The
// method's return value is handed back to the page as the prompt's answer.
package cn.pedant.SafeWebViewBridge;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Set;

public class InjectedChromeClient extends WebChromeClient {

    private final Class<?> injectedCls;
    private final String injectScript;
    private boolean injected;

    public InjectedChromeClient(String injectedName, Class injectedCls) {
        this.injectedCls = injectedCls;
        Set<String> names = new LinkedHashSet<>();
        for (Method method : injectedCls.getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) && callable(method)) {
                names.add("'" + method.getName() + "'");
            }
        }
        injectScript = "javascript:(function(){if(window." + injectedName + ")return;var o={};"
                + "[" + join(names) + "].forEach(function(m){o[m]=function(){"
                + "return prompt(JSON.stringify({method:m,args:Array.prototype.slice.call(arguments)}));};});"
                + "window." + injectedName + "=o;})()";
    }

    private static boolean callable(Method method) {
        Class<?>[] types = method.getParameterTypes();
        return types.length > 0 && types[0] == WebView.class;
    }

    private static String join(Set<String> names) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            sb.append(sb.length() == 0 ? "" : ",").append(name);
        }
        return sb.toString();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress <= 25) {
            injected = false;
        } else if (!injected) {
            view.loadUrl(injectScript);
            injected = true;
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        JSONObject call;
        try {
            call = new JSONObject(message);
        } catch (JSONException e) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        String name = call.optString("method");
        JSONArray args = call.optJSONArray("args");
        if (args == null) {
            args = new JSONArray();
        }
        for (Method method : injectedCls.getMethods()) {
            Object[] values;
            if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers()) || !callable(method)
                    || (values = convert(view, method.getParameterTypes(), args)) == null) {
                continue;
            }
            try {
                Object returned = method.invoke(null, values);
                // The page gets the bare string form of the return value, unlike the library,
                // which wraps it in JSON with a status code. Here a failed or unmatched call also
                // answers an empty string.
                result.confirm(returned == null ? "" : String.valueOf(returned));
            } catch (Exception e) {
                result.confirm("");
            }
            return true;
        }
        result.confirm("");
        return true;
    }

    /** Arguments for the method, or null when the page's arguments do not fit its parameters. */
    private static Object[] convert(WebView view, Class<?>[] types, JSONArray args) {
        if (types.length != args.length() + 1) {
            return null;
        }
        Object[] values = new Object[types.length];
        values[0] = view;
        for (int i = 1; i < types.length; i++) {
            Object arg = args.opt(i - 1);
            Class<?> type = types[i];
            if (arg instanceof Number && (type == int.class || type == long.class || type == double.class || type == float.class)) {
                Number n = (Number) arg;
                values[i] = type == int.class ? (Object) n.intValue() : type == long.class ? (Object) n.longValue()
                        : type == double.class ? (Object) n.doubleValue() : (Object) n.floatValue();
            } else if (arg instanceof Boolean && type == boolean.class) {
                values[i] = arg;
            } else if (type == String.class && (arg instanceof String || arg == JSONObject.NULL)) {
                values[i] = arg == JSONObject.NULL ? null : arg;
            } else {
                // Only numbers, booleans, strings and JSON null are accepted here. A page argument
                // that is an object or a function refuses the whole call, unlike the library,
                // which passes such arguments on as a JSONObject or a JsCallback.
                return null;
            }
        }
        return values;
    }
}
