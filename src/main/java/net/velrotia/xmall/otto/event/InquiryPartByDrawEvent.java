/*
 * Passes a list of InquiryPartDrawShenzhenAllVO objects; the constructor stores the caller's list
 * without copying it.
 */
package net.velrotia.xmall.otto.event;

import java.util.List;

import net.velrotia.xmall.vo.InquiryPartDrawShenzhenAllVO;

public class InquiryPartByDrawEvent {

    public List<InquiryPartDrawShenzhenAllVO> selectedPartList;
    public InquiryPartByDrawEvent(List<InquiryPartDrawShenzhenAllVO> selectedPartList) {
        this.selectedPartList = selectedPartList;
    }
}
