/*
 * Reuses MatchSupplierListBean, nested in VinSearchResultVTwoVO, as the element type of its data
 * list.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquirySupplierByVehicleVO extends BaseVO {

    private List<VinSearchResultVTwoVO.DataBean.MatchSupplierListBean> data;

    public List<VinSearchResultVTwoVO.DataBean.MatchSupplierListBean> getData() {
        return data;
    }
}
