/*
 * Groups an InquiryListTwoVO EnquiryStatBean with a chain id and a boolean flag, all stored as
 * passed.
 */
package net.velrotia.xmall.otto.event;

import net.velrotia.xmall.vo.InquiryListTwoVO;

public class InquiryListHeadEvent {

    public InquiryListTwoVO.DataBean.EnquiryStatBean enquiryStatBean;
    /**
     * The chain id is a String here, unlike the int chainId in GarageChainSelectEvent and
     * OrderListLoadEvent.
     */
    public String chainId;
    public boolean isCanSelectChain; // 是否可以选择连锁点

    public InquiryListHeadEvent(InquiryListTwoVO.DataBean.EnquiryStatBean enquiryStatBean, String chainId, boolean isCanSelectChain) {
        this.enquiryStatBean = enquiryStatBean;
        this.chainId = chainId;
        this.isCanSelectChain = isCanSelectChain;
    }
}
