/*
 * Adds to the error and progress callbacks the delivery of a GrabInfoVO and the before, fail,
 * exception, after and success steps of cancelling a grab.
 */
package net.velrotia.xmall.iview;

import net.velrotia.xmall.vo.GrabInfoVO;

public interface IGrabInfoView extends IErrorView, ILoadingView {

    void onSuccess(GrabInfoVO grabInfoVO);



    void beforeCancelGrab();

    void cancelGrabFail(String msg);

    void cancelGrabException(int errorNo, Exception e);

    void afterCancelGrab();

    void cancelGrabSuccess();
}
