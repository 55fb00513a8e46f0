/*
 * Signal-only class with an empty constructor and no state.
 */
package net.velrotia.xmall.otto.event;

public class InquiryCreateEvent {

    public InquiryCreateEvent() {
    }
}
