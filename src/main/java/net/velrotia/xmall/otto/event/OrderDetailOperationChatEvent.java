/*
 * Carries a string order item id and an int type; OrderListChatEvent uses a String type instead.
 */
package net.velrotia.xmall.otto.event;

public class OrderDetailOperationChatEvent {

    public String orderItemId;
    public int type;

    public OrderDetailOperationChatEvent(String orderItemId, int type) {
        this.orderItemId = orderItemId;
        this.type = type;
    }

}
