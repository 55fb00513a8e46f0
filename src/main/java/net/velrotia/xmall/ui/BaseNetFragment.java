/*
 * Base fragment that sends requests the same way BaseNetActivity does, but wraps the caller's
 * callback. onStart and onFinish drive the overridable showLoading and dismissLoading hooks,
 * failures become toasts through the host activity, and only onSuccess reaches the caller. Each
 * request is flagged with TAG, and the same flag is passed to RestRequest.cancelRequest in
 * onDestroyView.
 */
package net.velrotia.xmall.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.util.RequestUtil;

public abstract class BaseNetFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    /**
     * Set in onCreate by casting the host; a host that is not a BaseNetActivity throws
     * ClassCastException there.
     */
    private BaseNetActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = ((BaseNetActivity) getActivity());
    }

    protected void request(String url, @Nullable Map<String, Object> params, int method, Class clazz,
                           final RestCallback callback) {
        Logger.i("request: url = [" + url + "], params = [" + params + "], method = [" + method + "], TAG = " + TAG);
        RestRequest.Builder request = new RestRequest.Builder();

        // 1: GET, 2: POST
        if (method == 1) {
            url = params != null ? RequestUtil.buildUrl(url, params) : url;
            request.url(url)
                    .method(method);
        } else if (method == 2) {
            request.url(url).params(params)
                    .method(method);
        }

        // Only onSuccess is forwarded to the caller's callback; its onStart, onFailure and
        // onFinish are never called by this wrapper.
        request.setContext(getActivity())
                .clazz(clazz)
                .flag(TAG)
                .build()
                .request(new RestCallback() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }


                    @Override
                    public void onSuccess(Object response) {
                        callback.onSuccess(response);

                    }

                    @Override
                    public void onFailure(Exception error) {

                        showToast(error.getMessage());
                    }

                    @Override
                    public void onFinish(Object... objects) {
                        //关闭准圈圈
                        dismissLoading();
                    }
                });
    }

    /**
     * Empty hooks for subclasses to override; they run from the wrapper's onStart and onFinish.
     */
    public void showLoading() {
        //显示准圈圈
    }

    /**
     * 关闭准圈圈
     */
    public void dismissLoading() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passes TAG, the same flag given to each request sent from this fragment, once its view
        // is torn down.
        RestRequest.cancelRequest(TAG);
    }

    protected void showToast(String msg) {
        // activity is still null before onCreate, and in that case the message is dropped.
        if (activity != null && activity instanceof BaseNetActivity) {
            activity.showToast(msg);
        }
    }
}
