/*
 * Carries one int position, assigned as passed.
 */
package net.velrotia.xmall.otto.event;

public class InquiryDetailQuotationAddCarEvent {
    public int position;

    public InquiryDetailQuotationAddCarEvent(int position) {
        this.position = position;
    }
}
