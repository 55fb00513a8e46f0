/*
 * Shows a progress message, a failure toast and the progress stop on whichever activity the
 * application reports as current, but only when it is a BaseNetActivity; other activities see
 * nothing. Subclasses supply onSuccess.
 */
package net.velrotia.xmall.ui.cloud.customermanager;

import android.app.Activity;

import net.velrotia.http.RestCallback;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.BaseNetActivity;

public abstract class DefaultRestCallback<T> implements RestCallback<T> {

    @Override
    public void onStart() {
        // Looked up on each call rather than stored, so whichever activity is current at that
        // moment is the one updated.
        Activity currActivity = XmallApplication.xmallApplication.getCurrActivity();
        if (currActivity instanceof BaseNetActivity) {
            ((BaseNetActivity) currActivity).showProgress("加载中...");
        }
    }

    @Override
    public void onFailure(Exception e) {
        Activity currActivity = XmallApplication.xmallApplication.getCurrActivity();
        if (currActivity instanceof BaseNetActivity) {
            ((BaseNetActivity) currActivity).showToast(e.getMessage());
        }
    }

    @Override
    public void onFinish(Object... args) {
        Activity currActivity = XmallApplication.xmallApplication.getCurrActivity();
        if (currActivity instanceof BaseNetActivity) {
            ((BaseNetActivity) currActivity).stopProgress();
        }
    }
}
