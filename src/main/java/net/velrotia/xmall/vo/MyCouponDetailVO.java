/*
 * Model of a single coupon's detail: data wraps one MyCoupon carrying its benefit text, code,
 * condition text and product conditions, validity window, used and expired flags and id. This
 * MyCoupon is a different class from MyCouponListVO.MyCoupon; it adds a code field and stores its
 * dates as primitive longs rather than boxed Longs.
 */
package net.velrotia.xmall.vo;

public class MyCouponDetailVO extends BaseVO {

    private MyCouponDetail data;

    public MyCouponDetail getData() {
        return data;
    }

    public static class MyCouponDetail {

        private MyCoupon coupon;

        public MyCoupon getCoupon() {
            return coupon;
        }
    }

    public static class MyCoupon {

        private String benefitMethod;
        private String code;
        private String conditionText;
        private ConditionsBean conditions;
        /**
         * expired and used are independent flags; this class does not derive either one from the
         * date window.
         */
        private boolean expired;
        private String introduction;
        private String par;
        /**
         * Primitive longs, so absent dates read as 0 rather than null, unlike the boxed dates in
         * the list model.
         */
        private long useBeginDate;
        private long useEndDate;
        private boolean used;
        private int id;

        public String getBenefitMethod() {
            return benefitMethod;
        }

        public String getCode() {
            return code;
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

        public String getIntroduction() {
            return introduction;
        }

        public String getPar() {
            return par;
        }

        public long getUseBeginDate() {
            return useBeginDate;
        }

        public long getUseEndDate() {
            return useEndDate;
        }

        public boolean getUsed() {
            return used;
        }

        public int getId() {
            return id;
        }

        public static class ConditionsBean {

            /**
             * The product condition is a single string rather than a list of products.
             */
            private String products;

            public String getProducts() {
                return products;
            }
        }
    }
}
