/*
 * Wraps one DataBean payload on top of BaseVO. The bean carries an order serial and type, an int
 * remaining-time count, a URL string, the PaymentVO.Pament options and seven double amounts.
 * Fields have getters but no setters or constructor, so anything other than Java defaults must be
 * written reflectively, as a JSON mapper does.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class OrderpayTimeVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String paymentBehalfUrl;
        private int remainingTime;
        /**
         * Reuses PaymentVO.Pament, so field changes there reach this list too.
         */
        private List<PaymentVO.Pament> paymentServices;
        private String orderType;
        private String orderSn;
        /**
         * Amounts are primitive doubles. An absent value reads as 0.0, so callers cannot tell a
         * missing amount from a zero one.
         */
        private double garageBalance;
        private double actualPayAmount;
        private double totalAmount;
        private double promotionDiscount;
        private double couponDiscount;
        private double balanceDiscount;
        private double onlinePayDiscount;

        public String getPaymentBehalfUrl() {
            return paymentBehalfUrl;
        }

        public int getRemainingTime() {
            return remainingTime;
        }

        public List<PaymentVO.Pament> getPaymentServices() {
            return paymentServices;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public double getGarageBalance() {
            return garageBalance;
        }

        public double getActualPayAmount() {
            return actualPayAmount;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public double getPromotionDiscount() {
            return promotionDiscount;
        }

        public double getCouponDiscount() {
            return couponDiscount;
        }

        public double getBalanceDiscount() {
            return balanceDiscount;
        }

        public double getOnlinePayDiscount() {
            return onlinePayDiscount;
        }
    }
}
