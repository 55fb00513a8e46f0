/*
 * Wraps a list of quote entries, each joining product details, three price fields, a supplier id,
 * chat contacts and phone contacts. Only price and addCar can change after loading, through
 * setPrice and setAddCar; every other field is read-only here. Phone contacts use PhoneListBean,
 * which adds nothing to ContactTel.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquiryQuoteVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String brand;
        private List<ImUserListBean> imUserList;
        private String image;
        private String name;
        private String originalPartNo;
        private List<PhoneListBean> phoneList;
        /**
         * Boxed Double, unlike the two primitive prices below, so it alone can be null and be
         * replaced through setPrice.
         */
        private Double price;
        /**
         * Primitive doubles default to 0.0, so an absent value reads the same as a price of zero.
         */
        private double price_particular;
        private double price_simple;
        private int productId;
        private String productUrl;
        private String quality;
        private String qualityInfo;
        private String remark;
        /**
         * Held as long, while productId in the same entry is an int.
         */
        private long supplierId;
        private String supplyInfo;
        private String warranty;
        private boolean addCar;
        /**
         * Its getter is isIsReserve, the is prefix being added to a field name that already starts
         * with is.
         */
        private boolean isReserve;
        private boolean minPrice;

        public String getBrand() {
            return brand;
        }

        public List<ImUserListBean> getImUserList() {
            return imUserList;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getOriginalPartNo() {
            return originalPartNo;
        }

        public List<PhoneListBean> getPhoneList() {
            return phoneList;
        }

        public Double getPrice() {
            return price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public double getPrice_particular() {
            return price_particular;
        }

        public double getPrice_simple() {
            return price_simple;
        }

        public int getProductId() {
            return productId;
        }

        public String getProductUrl() {
            return productUrl;
        }

        public String getQuality() {
            return quality;
        }

        public String getQualityInfo() {
            return qualityInfo;
        }

        public String getRemark() {
            return remark;
        }

        public long getSupplierId() {
            return supplierId;
        }

        public String getSupplyInfo() {
            return supplyInfo;
        }

        public String getWarranty() {
            return warranty;
        }

        public boolean isAddCar() {
            return addCar;
        }

        public void setAddCar(boolean addCar) {
            this.addCar = addCar;
        }

        public boolean isIsReserve() {
            return isReserve;
        }

        public boolean isMinPrice() {
            return minPrice;
        }

        /**
         * Four text fields per contact, none with a setter, so entries are read as received.
         */
        public static class ImUserListBean {

            private String supplierName;
            private String supplierUserIM;
            private String supplierUsername;
            private String username;

            public String getSupplierName() {
                return supplierName;
            }

            public String getSupplierUserIM() {
                return supplierUserIM;
            }

            public String getSupplierUsername() {
                return supplierUsername;
            }

            public String getUsername() {
                return username;
            }
        }

        /**
         * Declares no members; every field and method comes from ContactTel, and the subclass only
         * gives this nested list its own element type.
         */
        public static class PhoneListBean extends ContactTel {
        }
    }
}
