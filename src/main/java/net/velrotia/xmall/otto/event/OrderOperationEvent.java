/*
 * Marker event with no fields.
 */
package net.velrotia.xmall.otto.event;

public class OrderOperationEvent {

    public OrderOperationEvent() {
    }
}
