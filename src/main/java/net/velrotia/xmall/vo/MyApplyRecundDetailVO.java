/*
 * Read-only model of one refund application's details under data: the payer's name and number,
 * order number and date, order total, product name, the payment split into cash and balance, a
 * contact number, a flag for whether a return can be applied for and an alert message.
 */
package net.velrotia.xmall.vo;

public class MyApplyRecundDetailVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String payChannel;
        private String orderUserName;
        private String orderUserMobile;
        /**
         * Amounts are primitive doubles, so each reads as 0.0 when absent and cannot signal a
         * missing value.
         */
        private double cinAmount;
        private double balanceAmount;
        private String orderSn;
        /**
         * Held as text, not a numeric timestamp, so no date arithmetic is possible without parsing
         * it first.
         */
        private String orderDate;
        private double orderAmount;
        private String productName;
        /**
         * payCashAmount and payBalanceAmount are stored separately; this class does not check that
         * they add up to orderAmount.
         */
        private double payCashAmount;
        private double payBalanceAmount;
        private String bossMobile;
        /**
         * Primitive boolean, so an absent value reads as false; the getter that reads it is
         * isIsCanApplyReturn.
         */
        private boolean isCanApplyReturn;
        private String alertMsg;

        public String getPayChannel() {
            return payChannel;
        }

        public String getOrderUserName() {
            return orderUserName;
        }

        public String getOrderUserMobile() {
            return orderUserMobile;
        }

        public double getCinAmount() {
            return cinAmount;
        }

        public double getBalanceAmount() {
            return balanceAmount;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public double getOrderAmount() {
            return orderAmount;
        }

        public String getProductName() {
            return productName;
        }

        public double getPayCashAmount() {
            return payCashAmount;
        }

        public double getPayBalanceAmount() {
            return payBalanceAmount;
        }

        public String getBossMobile() {
            return bossMobile;
        }

        public boolean isIsCanApplyReturn() {
            return isCanApplyReturn;
        }

        public String getAlertMsg() {
            return alertMsg;
        }
    }
}
