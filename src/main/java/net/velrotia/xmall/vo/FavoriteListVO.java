/*
 * Response holding one page of favorite products under data together with a hasNext flag; the
 * nested types are Favorite and FavoriteData rather than DataBean.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class FavoriteListVO extends BaseVO {

    private FavoriteData data;

    public FavoriteData getData() {
        return data;
    }

    public static class Favorite {

        private int pid;
        private double price;
        private String productImg;
        private String productName;
        /**
         * Both flags read as false when their keys are absent.
         */
        private boolean allowInquiry;
        private boolean pricePermission;

        public int getPid() {
            return pid;
        }

        public double getPrice() {
            return price;
        }

        public String getProductImg() {
            return productImg;
        }

        public String getProductName() {
            return productName;
        }

        public boolean isAllowInquiry() {
            return allowInquiry;
        }

        public boolean isPricePermission() {
            return pricePermission;
        }
    }

    public static class FavoriteData {

        private List<Favorite> favoriteList;
        /**
         * Primitive boolean, so a response lacking the key reads as false, the same as an explicit
         * false.
         */
        private boolean hasNext;

        public List<Favorite> getFavoriteList() {
            return favoriteList;
        }

        public boolean isHasNext() {
            return hasNext;
        }
    }
}
