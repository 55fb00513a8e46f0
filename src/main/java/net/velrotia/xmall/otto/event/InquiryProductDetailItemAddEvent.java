/*
 * Empty marker class, carrying no data.
 */
package net.velrotia.xmall.otto.event;

public class InquiryProductDetailItemAddEvent {

    public InquiryProductDetailItemAddEvent() {
    }
}
