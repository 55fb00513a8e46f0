/*
 * Returns a page of recommended shops as MainDetailVO.RecommendShopBean entries, plus a hasNext
 * flag.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class ShopRecommendVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<MainDetailVO.RecommendShopBean> shopList;
        /**
         * Primitive boolean, so a missing flag reads as false.
         */
        private boolean hasNext;

        public List<MainDetailVO.RecommendShopBean> getShopList() {
            return shopList;
        }

        public boolean isHasNext() {
            return hasNext;
        }
    }
}
