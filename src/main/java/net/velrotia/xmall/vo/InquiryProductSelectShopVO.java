/*
 * Holds a data object with a list of shops and a cap on selection. Each InquiryShop can only be
 * read, except for its checked flag, which has a setter so callers can mark shops after the object
 * is filled. Nothing here compares the number of checked shops with the cap.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquiryProductSelectShopVO extends BaseVO {

    private InquiryProductSelectShop data;

    public InquiryProductSelectShop getData() {
        return data;
    }

    public static class InquiryProductSelectShop {

        /**
         * Boxed Integer, so it stays null when unset, unlike the primitive fields of InquiryShop
         * that default to 0.
         */
        private Integer maxSelectedLimit;
        private List<InquiryShop> shops;

        public Integer getMaxSelectedLimit() {
            return maxSelectedLimit;
        }

        public List<InquiryShop> getShops() {
            return shops;
        }
    }

    public static class InquiryShop {

        private boolean checked;
        private int dealCount;
        private boolean favorited;
        private int id;
        private String shopIntro;
        private String shopName;
        private int supplierId;
        /**
         * Kept as text rather than a number, so any arithmetic on the score needs parsing first.
         */
        private String totalScore;

        public boolean getChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public int getDealCount() {
            return dealCount;
        }

        public boolean getFavorited() {
            return favorited;
        }

        public int getId() {
            return id;
        }

        public String getShopIntro() {
            return shopIntro;
        }

        public String getShopName() {
            return shopName;
        }

        public int getSupplierId() {
            return supplierId;
        }

        public String getTotalScore() {
            return totalScore;
        }
    }
}
