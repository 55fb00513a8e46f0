/*
 * Adapts a RestCallback for EaseAccountVO replies so that success and failure both reach one
 * abstract finishHttp call. An optional progress dialog is shown when the request starts and
 * dismissed when it finishes.
 */
package net.velrotia.xmall.util;

import android.app.ProgressDialog;

import net.velrotia.http.RestCallback;
import net.velrotia.xmall.vo.EaseAccountVO;

public abstract class EaseAccountCallBack<T> implements RestCallback<EaseAccountVO> {
    private ProgressDialog loadingDialog;


    public EaseAccountCallBack() {
    }

    /**
     * The dialog may be null; the no-argument constructor leaves it null, and onStart and onFinish
     * then skip it.
     */
    public EaseAccountCallBack(ProgressDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onStart() {
        if (loadingDialog != null)
            loadingDialog.show();
    }

    @Override
    public void onSuccess(EaseAccountVO response) {
        finishHttp(response, true);
    }


    @Override
    public void onFailure(Exception e) {
        // The exception itself is dropped, so subclasses see only a null entity with status false.
        finishHttp(null, false);
    }

    /**
     * 请求结束时关闭加载框
     */
    @Override
    public void onFinish(Object... params) {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * 不管是onSuccess还是onFailure都会调用
     *
     * @param entity
     * @param status 区分正常还是异常
     */
    public abstract void finishHttp(EaseAccountVO entity, boolean status);
}
