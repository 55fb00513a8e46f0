/*
 * Holds ints position and type; the constructor takes type first, the reverse of field order.
 */
package net.velrotia.xmall.otto.event;

public class InquiryProductCreateQuoteEvent {
    public int position;
    public int type;

    public InquiryProductCreateQuoteEvent(int type, int position) {
        this.type  = type;
        this.position = position;
    }
}
