/*
 * Lists a shop's products under data.productList. Each product has display text and an image, a
 * double price, an int id and sales count, and three boolean flags, all read-only through getters.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class ShopHomeProductListVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ProductListBean> productList;

        public List<ProductListBean> getProductList() {
            return productList;
        }

        public static class ProductListBean {

            private String image;
            private String interestFreeInfo;
            private String name;
            /**
             * The price is a double, so values such as 0.1 that binary fractions cannot hold
             * exactly may show rounding error when summed or compared directly.
             */
            private double priceForXX;
            private int productId;
            private int sales;
            /**
             * Kept as a String rather than a number, so any percentage math needs parsing.
             */
            private String wellPercent;
            /**
             * All three flags are primitive booleans, so a flag absent from the data reads as
             * false.
             */
            private boolean allowInquiry;
            private boolean onSale;
            private boolean pricePermission;

            public String getImage() {
                return image;
            }

            public String getInterestFreeInfo() {
                return interestFreeInfo;
            }

            public String getName() {
                return name;
            }

            public double getPriceForXX() {
                return priceForXX;
            }

            public int getProductId() {
                return productId;
            }

            public int getSales() {
                return sales;
            }

            public String getWellPercent() {
                return wellPercent;
            }

            public boolean isAllowInquiry() {
                return allowInquiry;
            }

            public boolean isOnSale() {
                return onSale;
            }

            public boolean isPricePermission() {
                return pricePermission;
            }
        }
    }
}
