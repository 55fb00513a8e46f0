/*
 * Result of a settlement calculation: amounts and discounts, flags for each payment method, their
 * messages, per-cart-item prices and a nested coupon list. Every amount is a primitive double and
 * every flag a primitive boolean, so an absent key reads as 0.0 or false, never null. Two small
 * beans hold the blank-note alert texts and the chargeup message.
 */
package net.velrotia.xmall.vo;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SettlementCalculateVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Amounts are doubles, so a sum such as 0.1 + 0.2 gives 0.30000000000000004; compare or
         * display them with explicit rounding.
         */
        private double actualPayAmount;
        private double balanceDiscount;
        private BlankNotePayInfoBean blankNotePayInfo;
        private double couponDiscount;
        private double onlinePayDiscount;
        private String paymentMethodName;
        private double promotionDiscount;
        private double totalAmount;
        /**
         * Blank-note, hangup and cash-on-delivery each have a can flag, a display flag and a
         * selected flag; online pay has only its selected flag, and balance has canUseBalance and
         * balanceSelected.
         */
        private boolean blankNotePaySelected;
        private boolean canBlankNotePay;
        private boolean displayBlankNotePay;
        /**
         * Keys are strings and values are boxed Doubles, so a looked-up price can be null, either
         * for a missing key or for a JSON null; unboxing it into a double throws
         * NullPointerException.
         */
        private Map<String, Double> cartItemPrice;
        /**
         * paymentMethod holds the raw method value and paymentMethodName a separate string;
         * nothing here ties one to the other.
         */
        private String paymentMethod;
        private boolean onlinePaySelected;
        private boolean cashOnDeliverySelected;
        private boolean hangupPaySelected;
        private double garageBalance;
        private boolean canUseBalance;
        private boolean balanceSelected;
        private String balancePayMsg;
        private ChargeupPayInfoBean chargeupPayInfo;
        private boolean canHangupPay;
        private boolean displayHangupPay;
        private boolean displayOpenHangupBtn;
        private boolean showPayShipOrderBtn;
        private boolean canCashOnDelivery;
        private boolean displayCashOnDelivery;
        private boolean canUseCoupon;
        private String onlinePayMsg;
        private String cashOnDeliveryPayMsg;
        private String hangupPayMsg;
        /**
         * couponList reuses SettlementCouponListVO, with its usable and unusable lists and its
         * currentCodeUsable flag.
         */
        private SettlementCouponListVO couponList;
        private boolean useDefaultCoupon;

        public double getActualPayAmount() {
            return actualPayAmount;
        }

        public double getBalanceDiscount() {
            return balanceDiscount;
        }

        public BlankNotePayInfoBean getBlankNotePayInfo() {
            return blankNotePayInfo;
        }

        public double getCouponDiscount() {
            return couponDiscount;
        }

        public double getOnlinePayDiscount() {
            return onlinePayDiscount;
        }

        public String getPaymentMethodName() {
            return paymentMethodName;
        }

        public double getPromotionDiscount() {
            return promotionDiscount;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public boolean isBlankNotePaySelected() {
            return blankNotePaySelected;
        }

        public boolean isCanBlankNotePay() {
            return canBlankNotePay;
        }

        public boolean isDisplayBlankNotePay() {
            return displayBlankNotePay;
        }

        public Map<String, Double> getCartItemPrice() {
            return cartItemPrice;
        }

        public String getPaymentMethod() {
            return paymentMethod;
        }

        public boolean isOnlinePaySelected() {
            return onlinePaySelected;
        }

        public boolean isCashOnDeliverySelected() {
            return cashOnDeliverySelected;
        }

        public boolean isHangupPaySelected() {
            return hangupPaySelected;
        }

        public double getGarageBalance() {
            return garageBalance;
        }

        public boolean isCanUseBalance() {
            return canUseBalance;
        }

        public boolean isBalanceSelected() {
            return balanceSelected;
        }

        public String getBalancePayMsg() {
            return balancePayMsg;
        }

        public ChargeupPayInfoBean getChargeupPayInfo() {
            return chargeupPayInfo;
        }

        public boolean isCanHangupPay() {
            return canHangupPay;
        }

        public boolean isDisplayHangupPay() {
            return displayHangupPay;
        }

        public boolean isDisplayOpenHangupBtn() {
            return displayOpenHangupBtn;
        }

        public boolean isShowPayShipOrderBtn() {
            return showPayShipOrderBtn;
        }

        public boolean isCanCashOnDelivery() {
            return canCashOnDelivery;
        }

        public boolean isDisplayCashOnDelivery() {
            return displayCashOnDelivery;
        }

        public boolean isCanUseCoupon() {
            return canUseCoupon;
        }

        public String getOnlinePayMsg() {
            return onlinePayMsg;
        }

        public String getCashOnDeliveryPayMsg() {
            return cashOnDeliveryPayMsg;
        }

        public String getHangupPayMsg() {
            return hangupPayMsg;
        }

        public SettlementCouponListVO getCouponList() {
            return couponList;
        }

        public boolean isUseDefaultCoupon() {
            return useDefaultCoupon;
        }

        /**
         * Holds two alert strings, each null when its key is absent.
         */
        public static class BlankNotePayInfoBean {

            private String alertInfo;
            private String subAlertInfo;

            public String getAlertInfo() {
                return alertInfo;
            }

            public String getSubAlertInfo() {
                return subAlertInfo;
            }
        }

        public static class ChargeupPayInfoBean {

            /**
             * Gson reads the JSON key "msg" into msgX; the annotation value, not the field name,
             * must match the key.
             */
            @SerializedName("msg")
            private String msgX;

            public String getMsgX() {
                return msgX;
            }
        }
    }
}
