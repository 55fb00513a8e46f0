/*
 * Fieldless signal object with an empty constructor.
 */
package net.velrotia.xmall.otto.event;

public class PartEditEvent {

    public PartEditEvent() {
    }
}
