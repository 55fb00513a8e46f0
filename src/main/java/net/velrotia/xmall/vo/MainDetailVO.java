/*
 * Nested read-only model of a landing response: data carries two shop ids, banner entries, a timed
 * sale block, a product list, a splash image and a chain-selection flag. It reuses BannerNVO for
 * hot info, the search default and the search labels, and MerchandiselistVO.ProductList for its
 * products, so changing those classes changes what this one can read. The timed block holds its
 * own list of the lighter Product type, each with only an image and a sale price.
 */
package net.velrotia.xmall.vo;

import java.util.List;

import net.velrotia.xmall.bean.BannerNVO;

public class MainDetailVO extends BaseVO {

    private MainDataVO data;

    public MainDataVO getData() {
        return data;
    }

    public static class MainDataVO {

        /**
         * Primitive ints default to 0, which callers cannot tell apart from a real id of 0.
         */
        private int defaultChainShopId;
        private List<BannerNVO> hotInfo;
        private LightingInfoBean lightingInfo;
        private List<MerchandiselistVO.ProductList> productList;
        private BannerNVO searchDefault;
        private List<BannerNVO> searchLables;
        private int serviceShopId;
        private String splashImg;
        /**
         * Primitive flag, so an absent value reads as false.
         */
        private boolean canSelectChainList;

        public int getDefaultChainShopId() {
            return defaultChainShopId;
        }

        public List<BannerNVO> getHotInfo() {
            return hotInfo;
        }

        public LightingInfoBean getLightingInfo() {
            return lightingInfo;
        }

        public List<MerchandiselistVO.ProductList> getProductList() {
            return productList;
        }

        public BannerNVO getSearchDefault() {
            return searchDefault;
        }

        public List<BannerNVO> getSearchLables() {
            return searchLables;
        }

        public int getServiceShopId() {
            return serviceShopId;
        }

        public String getSplashImg() {
            return splashImg;
        }

        public boolean isCanSelectChainList() {
            return canSelectChainList;
        }

        public static class LightingInfoBean {

            private List<Product> productList;
            /**
             * Boxed Integer, so null means the value was absent; unboxing it into an int without a
             * check throws NullPointerException.
             */
            private Integer leftSecond;

            public List<Product> getProductList() {
                return productList;
            }

            public Integer getLeftSecond() {
                return leftSecond;
            }
        }
    }

    public static class Product {

        private String image;
        private double salePrice;

        public String getImage() {
            return image;
        }

        public double getSalePrice() {
            return salePrice;
        }
    }

    public static class RecommendShopBean {

        private int id;
        private String intro;
        private String logo;
        private String name;

        public int getId() {
            return id;
        }

        public String getIntro() {
            return intro;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }
    }
}
