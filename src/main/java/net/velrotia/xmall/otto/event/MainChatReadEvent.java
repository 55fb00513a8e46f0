/*
 * No fields; the type alone conveys the message.
 */
package net.velrotia.xmall.otto.event;

public class MainChatReadEvent {

    public MainChatReadEvent() {
    }
}
