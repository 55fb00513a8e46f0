/*
 * No state; constructing it only produces a signal object.
 */
package net.velrotia.xmall.otto.event;

public class InquiryProductReCreateEvent {


    public InquiryProductReCreateEvent() {

    }
}
