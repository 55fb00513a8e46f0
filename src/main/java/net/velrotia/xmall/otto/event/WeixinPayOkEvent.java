/*
 * Event carrying one public integer status that is set at construction.
 */
package net.velrotia.xmall.otto.event;

/**
 * Description:微信支付成功
 */
public class WeixinPayOkEvent {
    public int status;

    public WeixinPayOkEvent(int status) {
        this.status = status;
    }
}
