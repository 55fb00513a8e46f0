/*
 * Carries an int position and a String type, stored as passed.
 */
package net.velrotia.xmall.otto.event;

public class OrderListCancelEvent {

    public int position;
    public String type;
    public OrderListCancelEvent(int position, String type) {
        this.position = position;
        this.type = type;
    }
}
