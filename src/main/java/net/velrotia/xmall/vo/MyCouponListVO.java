/*
 * Model of a coupon list: data holds coupons, each a MyCoupon with benefit text, conditions,
 * payment-method names, id, validity window and flags. Dates are boxed Longs, so either may be
 * null. issued is the only field with a setter, so it is the one value code can change on a loaded
 * coupon.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class MyCouponListVO extends BaseVO {

    private MyCouponList data;

    public MyCouponList getData() {
        return data;
    }

    public static class MyCouponList {

        private List<MyCoupon> coupons;

        public List<MyCoupon> getCoupons() {
            return coupons;
        }
    }

    public static class MyCoupon {

        private String benefitMethod;
        private String conditionText;
        private ConditionsBean conditions;
        private boolean expired;
        /**
         * A single string rather than a list of names.
         */
        private String fitPaymentMethodNames;
        private int id;
        private String introduction;
        private String par;
        /**
         * Boxed Long: unboxing a null date into a long throws NullPointerException, so check it
         * before arithmetic or formatting.
         */
        private Long useBeginDate;
        private Long useEndDate;
        private boolean used;
        private boolean issued;

        public String getBenefitMethod() {
            return benefitMethod;
        }

        public String getConditionText() {
            return conditionText;
        }

        public ConditionsBean getConditions() {
            return conditions;
        }

        public boolean getExpired() {
            return expired;
        }

        public String getFitPaymentMethodNames() {
            return fitPaymentMethodNames;
        }

        public int getId() {
            return id;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getPar() {
            return par;
        }

        public Long getUseBeginDate() {
            return useBeginDate;
        }

        public Long getUseEndDate() {
            return useEndDate;
        }

        public boolean getUsed() {
            return used;
        }

        /**
         * Named issued() with no get or is prefix, so bean-style property lookup will not treat it
         * as a getter.
         */
        public boolean issued() {
            return issued;
        }

        public void setIssued(boolean issued) {
            this.issued = issued;
        }

        public static class ConditionsBean {

            private String products;

            public String getProducts() {
                return products;
            }
        }
    }
}
