/*
 * Holds one lazily created OkHttpClient. Callers pass requests to it through enqueue, which also
 * records the Context and the app's version name that the rest of the class reads later. Each call
 * goes through an application interceptor: it sends the request to serverUrl's target and adds
 * client, version and token headers. The token is cached in mToken and backed by the XCR_HTTP
 * shared preferences. On a 401, the Authenticator either calls a logout method found by reflection
 * or fetches a client-credentials token, stores it and resends the challenged request with it.
 * Because context is only assigned in enqueue, the interceptor and token helpers rely on an
 * earlier enqueue call.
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

public class HttpProvider {

    /**
     * Created by the first getInstance call and returned unchanged afterwards.
     */
    private static HttpProvider instance;

    /**
     * App version name, read on the first enqueue and sent in the version header; a fixed
     * placeholder string is stored when the package lookup fails.
     */
    private String version;
    /**
     * In-memory copy of the stored Authorization value; while null or empty, getToken reloads it
     * from preferences.
     */
    private String mToken;
    /**
     * True while the authenticator's own token request runs, so a 401 on that request returns null
     * instead of starting a nested refresh.
     */
    private boolean refreshing;
    /**
     * Last Context passed to enqueue, used to open the XCR_HTTP preferences from the interceptor
     * and the token helpers.
     */
    private Context context;

    private OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * 获取实例 Singleton
     */
    private HttpProvider() {
        // Configuration runs once here, so the single client carries the same timeouts,
        // interceptor and authenticator for every call.
        setOkHttpClient(okHttpClient);
    }

    public static HttpProvider getInstance() {
        try {
            if (instance == null) {
                instance = new HttpProvider();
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
     * Context and version are stored before queueing because the interceptor reads both when the
     * call runs. A NameNotFoundException from the lookup jumps past the enqueue line, so that
     * request is not sent.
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
     * Cancels queued or running calls whose request tag equals this object.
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

            // Application interceptor, so it also sees the token request the authenticator sends
            // through this client.
            okHttpClient.interceptors().add(new Interceptor() {

                @Override
                public Response intercept(Chain chain) throws IOException {
                    try {
                        Request originalRequest = chain.request();
                        // The token endpoint only has its URL rewritten; it keeps its Basic
                        // credential and gets none of the headers added below.
                        if (TextUtils.equals(originalRequest.urlString(), "https://api.garage-service.example/oauth/token")) {
                            return chain.proceed(originalRequest.newBuilder().url(HttpProvider.serverUrl(originalRequest)).build());
                        }
                        Request.Builder requestBuilder = originalRequest.newBuilder()
                                .url(HttpProvider.serverUrl(originalRequest))
                                .addHeader("X-Resource-Version", "1");

                        if (originalRequest.body() != null)
                            requestBuilder.method(originalRequest.method(), originalRequest.body());

                        // The access token, cached or stored, goes in Authorization, while the
                        // separate userToken preference goes in ProxyAuthorization. The empty
                        // default means no such header is added when that key is missing.
                        if (!TextUtils.isEmpty(getToken())) {
                            requestBuilder.addHeader("Authorization", getToken());
                        }


                        //客户端类型
                        requestBuilder.addHeader("clienttype", "android");
                        //客户端版本
                        requestBuilder.addHeader("version", version);
                        requestBuilder.addHeader("systemtype", "garage");
                        String proxyToken = PrefsUtil.getString(context.getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE), "userToken", "");
                        if (!TextUtils.isEmpty(proxyToken)) {
                            requestBuilder.addHeader("ProxyAuthorization", "Bearer " + proxyToken);
                        }

                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    } catch (IOException e) {
                        throw e;
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new IOException(e);
                    }
                }
            });

            // OkHttp calls authenticate on a 401; a returned request is sent as the retry, and
            // null hands the 401 response to the caller.
            okHttpClient.setAuthenticator(new Authenticator() {
                @Override
                public Request authenticate(Proxy proxy, Response response) {
                    // A non-empty unauthorStatus header other than 10001 logs out instead of
                    // refreshing: 49997 calls loginOutAccount, any other value calls loginOut,
                    // both looked up by reflection on LoginUtil.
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
                    // The class lock serializes refreshes across threads. The lock is reentrant,
                    // so the refreshing flag is what stops the token call's own 401 from recursing
                    // on the same thread.
                    synchronized (HttpProvider.class) {
                        // responseCount is 1 for a first 401 and 2 when the first retry also got a
                        // 401, so a third consecutive 401 stops retrying.
                        if (responseCount(response) >= 3) {
                            return null; // If we've failed 3 times, give up.
                        }
                        // A 401 on the token request itself is not refreshed again.
                        if (refreshing) {
                            return null;
                        }
                        // If the refresh then fails, setToken is skipped and getToken falls back
                        // to the value still stored in preferences.
                        mToken = null;// 清除缓存
                        String credential = Credentials.basic(Security.getUsername(), Security.getPassword());
                        RequestBody body = new FormEncodingBuilder().add("grant_type", "client_credentials").build();
                        Request mRequest = new Request.Builder().post(body).url("https://api.garage-service.example/oauth/token").header("Authorization", credential).build();
                        try {
                            refreshing = true;
                            // Runs synchronously on the calling thread through this same client.
                            Response mResponse = getOkHttpClient().newCall(mRequest).execute();
                            if (mResponse.isSuccessful()) {
                                String string = mResponse.body().string();
                                TokenEntity tokenEntity = new Gson().fromJson(string, TokenEntity.class);
                                // The full header value is stored; an access token abc becomes
                                // bearer abc.
                                String latestAccessToken = "bearer " + tokenEntity.getAccess_token();
                                setToken(tokenEntity, latestAccessToken);
                            }
                            mResponse.body().close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            refreshing = false;
                        }
                        // header() replaces any Authorization the challenged request carried
                        // instead of adding a second one.
                        Request request = response.request();
                        String token = getToken();
                        // With neither a fresh nor a stored token, retrying ends and the caller
                        // receives the 401.
                        if (token == null) {
                            return null;
                        }
                        Request.Builder requestBuilder = request.newBuilder().header("X-Resource-Version", "1").header("Authorization", token);
                        if (request.body() != null)
                            requestBuilder.method(request.method(), request.body());
                        return requestBuilder.build();
                    }
                }

                @Override
                public Request authenticateProxy(Proxy proxy, Response response) {
                    // Proxy challenges are never answered.
                    return null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * EXPIRES_IN holds the full Authorization value written by setToken, not a time.
     */
    private String getToken() {
        synchronized (HttpProvider.class) {
            if (TextUtils.isEmpty(mToken)) {
                SharedPreferences sp = context.getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE);
                mToken = PrefsUtil.getString(sp, "EXPIRES_IN", null);
            }
            return mToken;
        }
    }

    /**
     * Preferences are written before the field, so a new process reads the same token through
     * getToken.
     */
    private void setToken(TokenEntity body, String token) {
        SharedPreferences sp = context.getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE);
        PrefsUtil.putString(sp, "EXPIRES_IN", token);
        mToken = token;
    }


    /**
     * The setting xmall.server (a base such as http://127.0.0.1:8080): when set, a request keeps
     * its path and query and goes to that base instead of its host; unset, the URL stays.
     */
    static String serverUrl(Request request) {
        // The property is read on each call, so changing it affects the next request.
        String base = System.getProperty("xmall.server");
        if (TextUtils.isEmpty(base))
            return request.urlString();
        String query = request.httpUrl().encodedQuery();
        return base + request.httpUrl().encodedPath() + (query == null ? "" : "?" + query);
    }

    /**
     * Walks priorResponse links, which OkHttp sets on each response produced by a redirect or an
     * authentication retry.
     */
    private int responseCount(Response response) {
        int result = 1;
        while ((response = response.priorResponse()) != null) {
            result++;
        }
        return result;
    }

}
