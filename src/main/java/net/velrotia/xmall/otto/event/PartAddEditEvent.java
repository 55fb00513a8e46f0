/*
 * No data members; the type is the whole message.
 */
package net.velrotia.xmall.otto.event;

public class PartAddEditEvent {

    public PartAddEditEvent() {
    }
}
