/*
 * A second singleton client set up like HttpProvider, with its own instance, token cache and
 * refresh flag but the same XCR_HTTP preferences and the same serverUrl redirection. Its
 * interceptor sends the stored userToken as the Authorization header and never adds the cached
 * access token, which is attached only when the authenticator retries a 401. Logout handling and
 * the client-credentials refresh match HttpProvider. Both classes write the refreshed value to the
 * same preference key, so one class's refresh is read by the other's getToken once that class's
 * cache is empty.
 */
package net.velrotia.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.squareup.okhttp.Authenticator;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import net.velrotia.http.util.PrefsUtil;

public class HttpProviderShenzhen {

    /**
     * Created by the first getInstance call and reused afterwards; separate from the HttpProvider
     * instance.
     */
    private static HttpProviderShenzhen instance;

    /**
     * Version name sent in the version header; read on the first enqueue or set to a fixed
     * placeholder when the lookup fails.
     */
    private String version;
    /**
     * Cached Authorization value for authenticator retries; empty means getToken reloads it from
     * preferences.
     */
    private String mToken;
    /**
     * Set only around the token request so a 401 on it cannot trigger another refresh.
     */
    private boolean refreshing;
    /**
     * Set by enqueue; the interceptor and token helpers read preferences through it.
     */
    private Context context;

    private OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * 获取实例 Singleton
     */
    private HttpProviderShenzhen() {
        // Timeouts, interceptor and authenticator are attached once, when the single instance is
        // created.
        setOkHttpClient(okHttpClient);
    }

    public static HttpProviderShenzhen getInstance() {
        try {
            if (instance == null) {
                instance = new HttpProviderShenzhen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * The version lookup happens before newCall, so a NameNotFoundException leaves this request
     * unsent while the placeholder is stored for later ones.
     */
    public void enqueue(Request request, Callback callback, Context context) {
        try {
            this.context = context;
            if (version == null)
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            okHttpClient.newCall(request).enqueue(callback);
        } catch (PackageManager.NameNotFoundException e) {
            version = "未知";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels calls whose request tag equals the given object.
     */
    public void cancelRequest(Object tag) {
        okHttpClient.cancel(tag);
    }

    /**
     * 配置超时、HTTPS、请求头拦截器和认证
     */
    private void setOkHttpClient(OkHttpClient okHttpClient) {
        try {
            // 使用系统默认的信任管理器
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new java.security.SecureRandom());

            // 创建工厂对象
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            // 设置超时
            okHttpClient.setConnectTimeout(60000, TimeUnit.MILLISECONDS);
            okHttpClient.setReadTimeout(60000, TimeUnit.MILLISECONDS);

            okHttpClient.setSslSocketFactory(sslSocketFactory);

            okHttpClient.interceptors().add(new Interceptor() {

                @Override
                public Response intercept(Chain chain) throws IOException {
                    try {
                        Request originalRequest = chain.request();
                        // Requests to the token endpoint are only redirected and keep their Basic
                        // credential untouched.
                        if (TextUtils.equals(originalRequest.urlString(), "https://api.garage-service.example/oauth/token")) {
                            return chain.proceed(originalRequest.newBuilder().url(HttpProvider.serverUrl(originalRequest)).build());
                        }
                        Request.Builder requestBuilder = originalRequest.newBuilder()
                                .url(HttpProvider.serverUrl(originalRequest))
                                .addHeader("X-Resource-Version", "1");

                        if (originalRequest.body() != null)
                            requestBuilder.method(originalRequest.method(), originalRequest.body());

                        //客户端类型
                        requestBuilder.addHeader("clienttype", "android");
                        //客户端版本
                        requestBuilder.addHeader("version", version);
                        requestBuilder.addHeader("systemtype", "garage");
                        // Here the userToken preference is sent as Authorization, where
                        // HttpProvider sends it as ProxyAuthorization and adds the access token;
                        // an empty default adds nothing.
                        String proxyToken = PrefsUtil.getString(context.getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE), "userToken", "");
                        if (!TextUtils.isEmpty(proxyToken)) {
                            requestBuilder.addHeader("Authorization", "Bearer " + proxyToken);
                        }
                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    } catch (IOException e) {
                        throw e;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

            okHttpClient.setAuthenticator(new Authenticator() {
                @Override
                public Request authenticate(Proxy proxy, Response response) {
                    // Any non-empty unauthorStatus other than 10001 ends retrying after a
                    // reflective logout: 49997 calls loginOutAccount, anything else calls
                    // loginOut.
                    if (!TextUtils.isEmpty(response.header("unauthorStatus")) && !TextUtils.equals("10001", response.header("unauthorStatus"))) {
                        try {
                            if (TextUtils.equals(response.header("unauthorStatus"), "49997")) {
                                Class login = Class.forName("net.velrotia.xmall.util.LoginUtil");
                                Method loginOutAccount = login.getDeclaredMethod("loginOutAccount");
                                loginOutAccount.invoke(login);
                            } else {
                                Class login = Class.forName("net.velrotia.xmall.util.LoginUtil");
                                Method loginOutAccount = login.getDeclaredMethod("loginOut");
                                loginOutAccount.invoke(login);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                    // Locking on this class serializes refreshes only among this client's calls;
                    // HttpProvider locks on its own class.
                    synchronized (HttpProviderShenzhen.class) {
                        // A first 401 counts 1 and a 401 on its retry counts 2, so the third
                        // consecutive 401 is returned to the caller.
                        if (responseCount(response) >= 3) {
                            return null; // If we've failed 3 times, give up.
                        }
                        // A 401 on the token request itself is not refreshed again.
                        if (refreshing) {
                            return null;
                        }
                        // After a failed refresh, the retry uses whatever EXPIRES_IN still holds
                        // in preferences.
                        mToken = null;// 清除缓存
                        String credential = Credentials.basic(Security.getUsername(), Security.getPassword());
                        RequestBody body = new FormEncodingBuilder().add("grant_type", "client_credentials").build();
                        Request mRequest = new Request.Builder().post(body).url("https://api.garage-service.example/oauth/token").header("Authorization", credential).build();
                        try {
                            refreshing = true;
                            // The token request runs synchronously through this client's
                            // interceptor and is exempt from header changes by the URL check
                            // there.
                            Response mResponse = getOkHttpClient().newCall(mRequest).execute();
                            if (mResponse.isSuccessful()) {
                                String string = mResponse.body().string();
                                TokenEntity tokenEntity = new Gson().fromJson(string, TokenEntity.class);
                                // Stored with the lowercase bearer prefix as the complete header
                                // value.
                                String latestAccessToken = "bearer " + tokenEntity.getAccess_token();
                                setToken(tokenEntity, latestAccessToken);
                            }
                            mResponse.body().close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            refreshing = false;
                        }
                        Request request = response.request();
                        String token = getToken();
                        if (token == null) {
                            return null;
                        }
                        // Unlike HttpProvider, addHeader appends, so any X-Resource-Version or
                        // Authorization values already on the challenged request remain next to
                        // the new ones.
                        Request.Builder requestBuilder = request.newBuilder().addHeader("X-Resource-Version", "1").addHeader("Authorization", token);
                        if (request.body() != null)
                            requestBuilder.method(request.method(), request.body());
                        return requestBuilder.build();
                    }
                }

                @Override
                public Request authenticateProxy(Proxy proxy, Response response) {
                    // Proxy authentication challenges always end without a retry.
                    return null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the same EXPIRES_IN key HttpProvider writes, so it can pick up a token refreshed
     * there.
     */
    private String getToken() {
        synchronized (HttpProviderShenzhen.class) {
            if (TextUtils.isEmpty(mToken)) {
                SharedPreferences sp = context.getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE);
                mToken = PrefsUtil.getString(sp, "EXPIRES_IN", null);
            }
            return mToken;
        }
    }

    /**
     * Persists first, then updates the cache used by later getToken calls.
     */
    private void setToken(TokenEntity body, String token) {
        SharedPreferences sp = context.getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE);
        PrefsUtil.putString(sp, "EXPIRES_IN", token);
        mToken = token;
    }


    /**
     * Counts this response plus each earlier one linked by priorResponse.
     */
    private int responseCount(Response response) {
        int result = 1;
        while ((response = response.priorResponse()) != null) {
            result++;
        }
        return result;
    }

}
