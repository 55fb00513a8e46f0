/*
 * Wraps one InquiryCategoryItemVO.DataBean in a private field reached through a getter and setter.
 */
package net.velrotia.xmall.otto.event;

import net.velrotia.xmall.vo.InquiryCategoryItemVO;

public class InquiryByCategorySelectedDelEvent {

    private InquiryCategoryItemVO.DataBean dataBean;

    /**
     * Only the reference is stored, so later edits to the bean show through getDataBean.
     */
    public InquiryByCategorySelectedDelEvent(InquiryCategoryItemVO.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public InquiryCategoryItemVO.DataBean getDataBean() {
        return dataBean;
    }

    /**
     * Replaces the held bean; null is accepted.
     */
    public void setDataBean(InquiryCategoryItemVO.DataBean dataBean) {
        this.dataBean = dataBean;
    }
}
