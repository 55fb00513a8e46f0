/*
 * Wraps one nested InquiryRepairItemVO.DataBean.ItemListBean, held by reference and not copied.
 */
package net.velrotia.xmall.otto.event;

import net.velrotia.xmall.vo.InquiryRepairItemVO;

public class InquiryRepairItemEvent {

    public InquiryRepairItemVO.DataBean.ItemListBean itemListBean;

    public InquiryRepairItemEvent(InquiryRepairItemVO.DataBean.ItemListBean itemListBean) {
        this.itemListBean = itemListBean;
    }
}
