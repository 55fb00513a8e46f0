/*
 * Empty constructor and no state; used purely as a signal type.
 */
package net.velrotia.xmall.otto.event;

public class MyApplyRefundSuccessEvent {

    public MyApplyRefundSuccessEvent () {

    }
}
