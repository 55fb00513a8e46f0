/*
 * Has the same chain id and flag pair as InquiryListHeadEvent, here with an int count instead of
 * stat data.
 */
package net.velrotia.xmall.otto.event;

public class InquiryQuotationEvent {

    public int num;
    public String chainId;
    public boolean isCanSelectChain; // 是否可以选择连锁点

    public InquiryQuotationEvent(int num, String chainId, boolean isCanSelectChain) {

        this.num = num;
        this.chainId = chainId;
        this.isCanSelectChain = isCanSelectChain;
    }
}
