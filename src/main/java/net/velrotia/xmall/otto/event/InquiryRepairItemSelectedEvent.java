/*
 * Carries two ints, a position and an index, in constructor order.
 */
package net.velrotia.xmall.otto.event;

public class InquiryRepairItemSelectedEvent {

    public int position;
    public int index;

    public InquiryRepairItemSelectedEvent(int position, int index) {

        this.position = position;
        this.index = index;
    }
}
