/*
 * Event carrying the token string from a login result.
 */
package net.velrotia.xmall.otto.event;

/**
 * Description:微信登录结果
 */
public class WxLoginResultEvent {
    public String token;

    public WxLoginResultEvent(String token) {
        this.token = token;
    }
}
