/*
 * Carries a list of InquiryCategoryItemVO.DataBean items in a Serializable holder, readable only
 * through getDataBeans.
 */
package net.velrotia.xmall.vo;

import java.io.Serializable;
import java.util.List;

public class InquiryCreateCategorySelectedVO implements Serializable {

    private List<InquiryCategoryItemVO.DataBean> dataBeans;

    public List<InquiryCategoryItemVO.DataBean> getDataBeans() {
        return dataBeans;
    }
}
