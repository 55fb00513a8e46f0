/*
 * Pairs a position with a list of InquirySearchByNameVO.DataBean, held by reference.
 */
package net.velrotia.xmall.otto.event;

import java.util.List;

import net.velrotia.xmall.vo.InquirySearchByNameVO;

public class InquiryNameInputVTwoEvent {
    //    产品列表中的第几项
    public int position;
    public List<InquirySearchByNameVO.DataBean> selectList;

    /**
     * An empty or null list is stored as is, with no check.
     */
    public InquiryNameInputVTwoEvent(int position, List<InquirySearchByNameVO.DataBean> selectList) {

        this.position = position;
        this.selectList = selectList;
    }
}
