/*
 * Carries one settlement payload in data: amounts as doubles, receiver contact fields, product
 * fields and a list of logistics levels, all read through getters only. No constructor or setter
 * here assigns any field, so a value not supplied when the object is filled reads as 0, 0.0 or
 * null.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class SettlementRushVO extends BaseVO {

    private SettlementRushData data;

    public SettlementRushData getData() {
        return data;
    }

    public static class SettlementRushData {

        private double balance;
        /**
         * Held as a String beside the list of levels; nothing here checks that it matches any
         * entry in that list.
         */
        private String defaultLogisticsLevel;
        private double goodsAmount;
        /**
         * Elements use the nested subclass, which adds nothing to
         * OrderSubVO.OrderSubDataVO.LogisticsLevelListBean, so every inherited member works
         * unchanged.
         */
        private List<LogisticsLevelListBean> logisticsLevelList;
        private String packInfo;
        private double price;
        private String prodSn;
        private String productImage;
        private String productName;
        /**
         * Quantity is a String, not a number, so callers that do arithmetic with it must parse it
         * and handle a null or non-numeric value.
         */
        private String quantity;
        private String receiverAddress;
        private int receiverId;
        private String receiverMobile;
        private String receiverName;
        private double subFreight;
        private double subTotal;

        public double getBalance() {
            return balance;
        }

        public String getDefaultLogisticsLevel() {
            return defaultLogisticsLevel;
        }

        public double getGoodsAmount() {
            return goodsAmount;
        }

        public List<LogisticsLevelListBean> getLogisticsLevelList() {
            return logisticsLevelList;
        }

        public String getPackInfo() {
            return packInfo;
        }

        public double getPrice() {
            return price;
        }

        public String getProdSn() {
            return prodSn;
        }

        public String getProductImage() {
            return productImage;
        }

        public String getProductName() {
            return productName;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getReceiverAddress() {
            return receiverAddress;
        }

        public int getReceiverId() {
            return receiverId;
        }

        public String getReceiverMobile() {
            return receiverMobile;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public double getSubFreight() {
            return subFreight;
        }

        public double getSubTotal() {
            return subTotal;
        }

        public static class LogisticsLevelListBean extends OrderSubVO.OrderSubDataVO.LogisticsLevelListBean {
        }
    }
}
