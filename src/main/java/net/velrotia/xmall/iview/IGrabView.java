/*
 * Adds to the progress and error callbacks the delivery of a GrabVO page with pull-down and
 * next-page flags.
 */
package net.velrotia.xmall.iview;

import net.velrotia.xmall.vo.GrabVO;

public interface IGrabView extends ILoadingView, IErrorView {

    void onSuccess(GrabVO grabVO, boolean isPulledDown, boolean hasNextPage);
}
