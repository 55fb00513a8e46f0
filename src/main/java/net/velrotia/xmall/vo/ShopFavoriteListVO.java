/*
 * Holds a list of favorite shops under data.favorites, each with an int shop id, a first letter
 * and a shop name, exposed read-only through getters.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class ShopFavoriteListVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<FavoritesBean> favorites;

        public List<FavoritesBean> getFavorites() {
            return favorites;
        }

        public static class FavoritesBean {

            private int shopId;
            /**
             * Kept as a String, so it may hold more than one character or be null; nothing here
             * checks it.
             */
            private String firstLetter;
            private String shopName;

            public int getShopId() {
                return shopId;
            }

            public String getFirstLetter() {
                return firstLetter;
            }

            public String getShopName() {
                return shopName;
            }
        }
    }
}
