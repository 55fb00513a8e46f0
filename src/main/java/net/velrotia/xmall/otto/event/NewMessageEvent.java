/*
 * Holds no data; creating it only produces a signal object.
 */
package net.velrotia.xmall.otto.event;

public class NewMessageEvent {

    public NewMessageEvent() {
    }
}
