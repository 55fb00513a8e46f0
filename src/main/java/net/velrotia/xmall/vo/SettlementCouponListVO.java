/*
 * Coupons split into usableCouponList and unusableCouponList, plus currentCodeUsable. Each
 * SettlementCouponVO carries dates, a benefit amount and method, text fields, and an isCheck flag
 * that a caller can set. Both classes implement Serializable, so the whole structure can go
 * through Java serialization, provided the List instances are serializable.
 */
package net.velrotia.xmall.vo;

import java.io.Serializable;
import java.util.List;

public class SettlementCouponListVO implements Serializable {

    private List<SettlementCouponVO> unusableCouponList;
    private List<SettlementCouponVO> usableCouponList;
    private boolean currentCodeUsable;

    public List<SettlementCouponVO> getUnusableCouponList() {
        return unusableCouponList;
    }

    public List<SettlementCouponVO> getUsableCouponList() {
        return usableCouponList;
    }

    public boolean isCurrentCodeUsable() {
        return currentCodeUsable;
    }

    public static class SettlementCouponVO implements Serializable {

        /**
         * beginDate and expireDate are longs that read 0 when absent.
         */
        private long beginDate;
        private double benefit;
        private String benefitMethod;
        private String conditionText;
        private long expireDate;
        private int id;
        private String introduction;
        private String par;
        /**
         * isCheck defaults to false and is the only field with a setter, so marking a coupon
         * changes just that instance.
         */
        private boolean isCheck;

        public long getBeginDate() {
            return beginDate;
        }

        public double getBenefit() {
            return benefit;
        }

        public String getBenefitMethod() {
            return benefitMethod;
        }

        public String getConditionText() {
            return conditionText;
        }

        public long getExpireDate() {
            return expireDate;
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

        public boolean isCheck() {
            return isCheck;
        }

        public void setIsCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }
    }
}
