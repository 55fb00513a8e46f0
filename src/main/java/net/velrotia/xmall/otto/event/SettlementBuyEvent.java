/*
 * Event with no fields; its type alone is the signal.
 */
package net.velrotia.xmall.otto.event;

/**
 * 购物车--》结算--》去支付--》按钮
 */
public class SettlementBuyEvent{

    public SettlementBuyEvent() {
    }
}
