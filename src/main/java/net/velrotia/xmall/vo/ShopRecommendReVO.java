/*
 * Pairs two MainDetailVO.RecommendShopBean slots, numbered 0 and 1, each with a getter and a
 * setter. The class does not extend BaseVO.
 */
package net.velrotia.xmall.vo;

public class ShopRecommendReVO {

    /**
     * Either slot stays null until its setter is called, and nothing requires both to be set.
     */
    private MainDetailVO.RecommendShopBean recommendShopBean0;
    private MainDetailVO.RecommendShopBean recommendShopBean1;

    public MainDetailVO.RecommendShopBean getRecommendShopBean0() {
        return recommendShopBean0;
    }

    public void setRecommendShopBean0(MainDetailVO.RecommendShopBean recommendShopBean0) {
        this.recommendShopBean0 = recommendShopBean0;
    }

    public MainDetailVO.RecommendShopBean getRecommendShopBean1() {
        return recommendShopBean1;
    }

    public void setRecommendShopBean1(MainDetailVO.RecommendShopBean recommendShopBean1) {
        this.recommendShopBean1 = recommendShopBean1;
    }
}
