/*
 * Sales data for one product: inquiry and purchase counts, the supplier name, permission flags,
 * contact phones, and a nested ProductSale with prices and stock. IMUserInfo adds no members to
 * EaseAccountVO.DataBean and gives ProductDetailImInfoVO a type to hold.
 */
package net.velrotia.xmall.vo;

import java.util.List;
import java.util.Map;

public class SalesDetail {

    /**
     * Each list entry is a map from a string key to a list of strings, so one key can hold several
     * values.
     */
    private List<Map<String, List<String>>> contactPhones;
    private int inqueryTimes;
    private ProductSale productSale;
    private int purchaseTimes;
    private String supplierUserName;
    private boolean allowInquiry;
    private boolean pricePermission;

    public List<Map<String, List<String>>> getContactPhones() {
        return contactPhones;
    }

    public int getInqueryTimes() {
        return inqueryTimes;
    }

    public ProductSale getProductSale() {
        return productSale;
    }

    public int getPurchaseTimes() {
        return purchaseTimes;
    }

    public String getSupplierUserName() {
        return supplierUserName;
    }

    public boolean isAllowInquiry() {
        return allowInquiry;
    }

    public boolean isPricePermission() {
        return pricePermission;
    }

    public static class ProductSale {

        /**
         * Prices are floats, so a value such as 0.1 is held only approximately.
         */
        private float marketPrice;
        private float price;
        private float taxPrice;
        private boolean offShelf;
        private boolean reserve;
        private int stock;
        private int reservePeriod;
        /**
         * limitQuantity is an Integer, so it stays null when the key is absent, while stock and
         * reservePeriod are ints that read 0 when missing.
         */
        private Integer limitQuantity;

        public float getMarketPrice() {
            return marketPrice;
        }

        public float getPrice() {
            return price;
        }

        public float getTaxPrice() {
            return taxPrice;
        }

        public boolean isOffShelf() {
            return offShelf;
        }

        public boolean isReserve() {
            return reserve;
        }

        public int getStock() {
            return stock;
        }

        public int getReservePeriod() {
            return reservePeriod;
        }

        public Integer getLimitQuantity() {
            return limitQuantity;
        }
    }

    public static class IMUserInfo extends EaseAccountVO.DataBean {
    }
}
