/*
 * Pairs an int position with a list of InquiryTranslateDataVO.TranslateResultListBean.
 */
package net.velrotia.xmall.otto.event;

import java.util.List;

import net.velrotia.xmall.vo.InquiryTranslateDataVO;

public class InquiryProductSelectYimaEvent {

    public int position;
    public List<InquiryTranslateDataVO.TranslateResultListBean> beanList;

    /**
     * The list is kept by reference, so sender and receivers share it.
     */
    public InquiryProductSelectYimaEvent(int position, List<InquiryTranslateDataVO.TranslateResultListBean> beanList) {

        this.position = position;
        this.beanList = beanList;
    }
}
