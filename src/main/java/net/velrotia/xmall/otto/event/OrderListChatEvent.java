/*
 * Carries an order item id and a type, both strings, stored unchanged.
 */
package net.velrotia.xmall.otto.event;

public class OrderListChatEvent {

    public String orderItemId;
    public String type;

    public OrderListChatEvent(String orderItemId, String type) {
        this.orderItemId = orderItemId;
        this.type = type;
    }
}
