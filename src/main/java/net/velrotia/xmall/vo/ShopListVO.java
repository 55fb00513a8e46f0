/*
 * Holds a list of shops under data.shops. Each bean carries an int id, an address, intro, logo,
 * name, score and two product counts, exposed through getters only.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class ShopListVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ShopsBean> shops;

        public List<ShopsBean> getShops() {
            return shops;
        }

        public static class ShopsBean {

            private String address;
            /**
             * ShopDetailVO and ShopHomeInfoVO keep dealCount as an int, but this one is a String,
             * so code that shares logic across those classes must convert it.
             */
            private String dealCount;
            /**
             * The shop identifier is named id here, while the detail and home beans call it
             * supplierId; nothing in these classes links the two.
             */
            private int id;
            private String interestFreeInfo;
            private int productShowCount;
            private int productTotalCount;
            private String shopIntro;
            private String shopLogo;
            private String shopName;
            private String totalScore;

            public String getAddress() {
                return address;
            }

            public String getDealCount() {
                return dealCount;
            }

            public int getId() {
                return id;
            }

            public String getInterestFreeInfo() {
                return interestFreeInfo;
            }

            public int getProductShowCount() {
                return productShowCount;
            }

            public int getProductTotalCount() {
                return productTotalCount;
            }

            public String getShopIntro() {
                return shopIntro;
            }

            public String getShopLogo() {
                return shopLogo;
            }

            public String getShopName() {
                return shopName;
            }

            public String getTotalScore() {
                return totalScore;
            }
        }
    }
}
