/*
 * Holds a list of InquiryCategoryItemVO.DataBean in a private field with a getter and setter.
 */
package net.velrotia.xmall.otto.event;

import java.util.List;

import net.velrotia.xmall.vo.InquiryCategoryItemVO;

public class InquiryByCategorySelectedFinishEvent {

    private List<InquiryCategoryItemVO.DataBean> itemListBean;

    /**
     * Keeps the caller's list itself, so adds or removes by either side are seen by both.
     */
    public InquiryByCategorySelectedFinishEvent(List<InquiryCategoryItemVO.DataBean> itemListBean) {
        this.itemListBean = itemListBean;
    }

    public List<InquiryCategoryItemVO.DataBean> getItemListBean() {
        return itemListBean;
    }

    /**
     * Swaps in a new list reference and leaves the old list untouched.
     */
    public void setItemListBean(List<InquiryCategoryItemVO.DataBean> itemListBean) {
        this.itemListBean = itemListBean;
    }
}
