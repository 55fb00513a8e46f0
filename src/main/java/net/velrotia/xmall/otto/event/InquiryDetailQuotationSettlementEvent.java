/*
 * Empty event with no fields; its type is the whole message.
 */
package net.velrotia.xmall.otto.event;

public class InquiryDetailQuotationSettlementEvent {

    public InquiryDetailQuotationSettlementEvent() {
    }
}
