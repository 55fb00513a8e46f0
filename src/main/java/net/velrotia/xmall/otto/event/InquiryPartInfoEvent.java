/*
 * Like InquiryPartByDrawEvent, but its list holds InquiryPartDrawDetailVO from the
 * net.velrotia.chaim.vo package.
 */
package net.velrotia.xmall.otto.event;

import java.util.List;

import net.velrotia.chaim.vo.InquiryPartDrawDetailVO;

public class InquiryPartInfoEvent {

    public List<InquiryPartDrawDetailVO> selectedPartList;
    public InquiryPartInfoEvent(List<InquiryPartDrawDetailVO> selectedPartList) {
        this.selectedPartList = selectedPartList;
    }
}
