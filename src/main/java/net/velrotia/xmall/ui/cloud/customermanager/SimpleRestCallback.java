/*
 * Gives onStart, onFailure and onFinish empty bodies, so a subclass writes only onSuccess;
 * failures pass silently.
 */
package net.velrotia.xmall.ui.cloud.customermanager;

import net.velrotia.http.RestCallback;

public abstract class SimpleRestCallback<T> implements RestCallback<T> {
    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(Exception e) {

    }

    @Override
    public void onFinish(Object... args) {

    }

}
