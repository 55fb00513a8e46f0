/*
 * Carries three ints, type, index and position, which the constructor takes in exactly that order.
 */
package net.velrotia.xmall.otto.event;

public class InquiryProductDetailCallAndChatEvent {
    public int type;
    public int index;
    public int position; //这里产品列表下第几个

    public InquiryProductDetailCallAndChatEvent(int type, int index, int position) {
        this.type = type;
        this.index = index;
        this.position = position;
    }
}
