/*
 * Wraps one data object holding an image URL, a pots number and four pots fields named potsX1,
 * potsX2, potsY1 and potsY2, all kept as Strings.
 */
package net.velrotia.xmall.vo;

public class InquiryZhuangpeiVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String imageUrl;
        private String potsNumber;
        /**
         * Like the other pots fields, stored as a String, so numeric use needs parsing and a null
         * check.
         */
        private String potsX1;
        private String potsX2;
        private String potsY1;
        private String potsY2;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getPotsNumber() {
            return potsNumber;
        }

        public String getPotsX1() {
            return potsX1;
        }

        public String getPotsX2() {
            return potsX2;
        }

        public String getPotsY1() {
            return potsY1;
        }

        public String getPotsY2() {
            return potsY2;
        }
    }
}
