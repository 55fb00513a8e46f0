/*
 * Carries two ints, a position and an index, stored in that order.
 */
package net.velrotia.xmall.otto.event;

public class InquiryProductAddCarEvent {

    public int position;
    public int index;

    public InquiryProductAddCarEvent(int position, int index) {
        this.position = position;
        this.index = index;
    }
}
