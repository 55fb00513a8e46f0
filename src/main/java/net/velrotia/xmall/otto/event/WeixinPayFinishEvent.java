/*
 * Event carrying an integer payment result code, which can be read and replaced after
 * construction.
 */
package net.velrotia.xmall.otto.event;

/**
 * 微信支付完成
 */
public class WeixinPayFinishEvent {
    private int payCode;

    public WeixinPayFinishEvent(int payCode) {
        this.payCode = payCode;
    }



    public int getPayCode() {
        return payCode;
    }

    public void setPayCode(int payCode) {
        this.payCode = payCode;
    }
}
