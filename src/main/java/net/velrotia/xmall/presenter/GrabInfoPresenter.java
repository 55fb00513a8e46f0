/*
 * Connects two network models to one view. request() wraps its fetch in showProgress and
 * dimissProgress, while cancelGrabRequest() wraps its call in beforeCancelGrab and
 * afterCancelGrab. Both models are created once in the constructor, so either call can be repeated
 * but neither can switch to another demand. Each callback passes the result, failure text or
 * exception status unchanged to the matching view method and leaves every display decision to the
 * view.
 */
package net.velrotia.xmall.presenter;

import android.content.Context;

import net.velrotia.xmall.iview.IGrabInfoView;
import net.velrotia.xmall.model.GrabCancelModel;
import net.velrotia.xmall.model.GrabInfoModel;
import net.velrotia.xmall.model.ModelCallback;
import net.velrotia.xmall.vo.GrabInfoVO;

/**
 * Loads one demand's detail and cancels the grab on it, both bound to the serviceShopId and demandId
 * given at construction.
 */
public class GrabInfoPresenter {

    private GrabInfoModel model;
    private GrabCancelModel cancelModel;
    private Context context;
    private IGrabInfoView view;

    public GrabInfoPresenter(Context context, Long serviceShopId, Long demandId, IGrabInfoView view  ) {
        this.context = context;
        this.view = view;
        this.model = new GrabInfoModel(serviceShopId, demandId);
        this.cancelModel = new GrabCancelModel(serviceShopId,demandId);


    }

    public void request() {
        model.request(new ModelCallback<GrabInfoVO>() {
            @Override
            public void onStart() {
                view.showProgress();
            }

            @Override
            public void onSuccess(GrabInfoVO result, Object... tag) {
                view.onSuccess(result);
            }

            @Override
            public void onException(int exceptionStatus, Exception e, Object... tag) {
                view.onExcepton(exceptionStatus, e);
            }

            @Override
            public void onFailure(String errMsg, Object... tag) {
                view.onFailure(errMsg);
            }

            @Override
            public void onFinish(Object... tag) {
                view.dimissProgress();
            }
        }, context);
    }

    public void cancelGrabRequest(){
        // The cancel call uses the same GrabInfoVO callback type, but onSuccess ignores the result
        // and only signals completion.
        cancelModel.request(new ModelCallback<GrabInfoVO>() {
            @Override
            public void onStart() {
                view.beforeCancelGrab();
            }

            @Override
            public void onSuccess(GrabInfoVO result, Object... tag) {
                view.cancelGrabSuccess();
            }

            @Override
            public void onException(int exceptionStatus, Exception e, Object... tag) {
                view.cancelGrabException(exceptionStatus, e);
            }

            @Override
            public void onFailure(String errMsg, Object... tag) {
                view.cancelGrabFail(errMsg);
            }

            @Override
            public void onFinish(Object... tag) {
                // onFinish is where the view closes whatever beforeCancelGrab opened.
                view.afterCancelGrab();
            }
        }, context);
    }

}
