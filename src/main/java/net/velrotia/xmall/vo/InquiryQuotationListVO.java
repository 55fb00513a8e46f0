/*
 * Wraps one data object holding a list of quotations, a total count, a chain shop id and a flag
 * for chain list selection; every field is exposed only through getters.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquiryQuotationListVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int chainShopId;
        private List<Quotation> quotations;
        /**
         * Stored apart from quotations, so it may differ from quotations.size(); nothing here ties
         * the two together.
         */
        private int totalQuotationCount;
        private boolean canSelectChainList;

        public int getChainShopId() {
            return chainShopId;
        }

        public List<Quotation> getQuotations() {
            return quotations;
        }

        public int getTotalQuotationCount() {
            return totalQuotationCount;
        }

        public boolean isCanSelectChainList() {
            return canSelectChainList;
        }
    }

    public static class Quotation {

        private String chainShopName;
        /**
         * Boxed Long, so an absent expiry stays null; unboxing it to long without a check throws
         * NullPointerException.
         */
        private Long expireDate;
        private int id;
        private int itemCount;
        private String shopName;
        private String sn;
        /**
         * A double, so sums of prices can carry binary rounding, e.g. 0.1 + 0.2 gives
         * 0.30000000000000004.
         */
        private double totalPrice;
        private int totalQuantity;
        private String vehicleName;

        public String getChainShopName() {
            return chainShopName;
        }

        public Long getExpireDate() {
            return expireDate;
        }

        public int getId() {
            return id;
        }

        public int getItemCount() {
            return itemCount;
        }

        public String getShopName() {
            return shopName;
        }

        public String getSn() {
            return sn;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public int getTotalQuantity() {
            return totalQuantity;
        }

        public String getVehicleName() {
            return vehicleName;
        }
    }
}
