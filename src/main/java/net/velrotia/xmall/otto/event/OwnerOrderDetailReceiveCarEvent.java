/*
 * Empty signal class; no state is carried.
 */
package net.velrotia.xmall.otto.event;

public class OwnerOrderDetailReceiveCarEvent {

    public OwnerOrderDetailReceiveCarEvent () {

    }
}
