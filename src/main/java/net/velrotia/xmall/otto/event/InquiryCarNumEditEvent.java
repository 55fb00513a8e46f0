/*
 * Carries an int type and an int position, taken in that order.
 */
package net.velrotia.xmall.otto.event;

public class InquiryCarNumEditEvent {
    public int type;
    public int position;

    public InquiryCarNumEditEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }
}
