/*
 * Holds a list of coupons nested under data, each coupon carrying display texts, an id and an
 * issued state. Unlike most response types here it does not extend BaseVO. The issued flag is the
 * one value with a setter, so callers can flip it after parsing while everything else stays as
 * loaded.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class CouponListVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when the response lacks the key; callers check it before iterating.
         */
        private List<CouponsBean> coupons;

        public List<CouponsBean> getCoupons() {
            return coupons;
        }

        public static class CouponsBean {

            private String benefitMethod;
            private String conditionText;
            private int id;
            private String introduction;
            /**
             * Primitive int, so an absent value reads as 0.
             */
            private int issuedPercent;
            private String par;
            private String useDateText;
            private boolean issued;

            public String getBenefitMethod() {
                return benefitMethod;
            }

            public String getConditionText() {
                return conditionText;
            }

            public int getId() {
                return id;
            }

            public String getIntroduction() {
                return introduction;
            }

            public int getIssuedPercent() {
                return issuedPercent;
            }

            public String getPar() {
                return par;
            }

            public String getUseDateText() {
                return useDateText;
            }

            public boolean isIssued() {
                return issued;
            }

            public void setIssued(boolean issued) {
                this.issued = issued;
            }
        }
    }
}
