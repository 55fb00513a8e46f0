/*
 * Returns a list of reviews whose elements reuse every field of ShopHomeInfoVO's LatestReviewBean
 * unchanged.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class ShopPingjiaVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends ShopHomeInfoVO.DataBean.ReviewInfoBean.LatestReviewBean {
    }
}
