/*
 * Hands over one InquiryEditPartVO by reference, so receivers see the very object the sender
 * built.
 */
package net.velrotia.xmall.otto.event;

import net.velrotia.xmall.vo.InquiryEditPartVO;

public class InquiryEditPartFinishEvent {

    public InquiryEditPartVO inquiryEditPartVO;

    public InquiryEditPartFinishEvent(InquiryEditPartVO inquiryEditPartVO) {
        this.inquiryEditPartVO = inquiryEditPartVO;
    }
}
