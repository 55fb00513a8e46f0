/*
 * Response whose data holds one SalesDetail.IMUserInfo, the empty subclass of
 * EaseAccountVO.DataBean declared in SalesDetail.
 */
package net.velrotia.xmall.vo;

public class ProductDetailImInfoVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private SalesDetail.IMUserInfo productImInfo;

        public SalesDetail.IMUserInfo getProductImInfo() {
            return productImInfo;
        }
    }
}
