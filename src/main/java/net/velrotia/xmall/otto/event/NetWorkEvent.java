/*
 * Fieldless marker; receivers get nothing but the type.
 */
package net.velrotia.xmall.otto.event;

public class NetWorkEvent {

    public NetWorkEvent() {
    }
}
