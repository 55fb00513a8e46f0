/*
 * Carries a single string id, assigned as passed.
 */
package net.velrotia.xmall.otto.event;

public class InquiryDetailPartUpdateEvent {
    public String id;
    public InquiryDetailPartUpdateEvent(String id) {
        this.id = id;
    }
}
