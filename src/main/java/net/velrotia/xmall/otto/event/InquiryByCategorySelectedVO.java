package net.velrotia.xmall.otto.event;

import net.velrotia.xmall.vo.InquiryCategoryItemVO;

/**
 * A part name picked (type 1) or unpicked (type 0) in the category picker.
 */
public class InquiryByCategorySelectedVO {
    private int type;
    private InquiryCategoryItemVO.DataBean dataBean;

    public InquiryByCategorySelectedVO(int type, InquiryCategoryItemVO.DataBean dataBean) {
        this.type = type;
        this.dataBean = dataBean;
    }

    public int getType() {
        return type;
    }

    public InquiryCategoryItemVO.DataBean getDataBean() {
        return dataBean;
    }
}
