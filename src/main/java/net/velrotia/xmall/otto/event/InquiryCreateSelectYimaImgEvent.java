/*
 * Holds an int position and an int type, taken by the constructor in that order.
 */
package net.velrotia.xmall.otto.event;

public class InquiryCreateSelectYimaImgEvent {

    public int position;
    public int type;

    public InquiryCreateSelectYimaImgEvent(int position, int type) {

        this.position = position;
        this.type = type;
    }
}
