/*
 * Holds one quotation's detail response. Its data is an InquiryDetailQuotation that gathers the
 * QuotationBean header, its QuotationItem lines, receivers, logistics level options, stored
 * invoice, logistics firm and receiver choices, the supplier shop and a garage balance. Every
 * nested class implements Serializable, as Java serialization requires for each object it reaches
 * from InquiryDetailQuotation. QuotationItem is the only bean with setters, so callers can change
 * quantity, price, cart and selection state on loaded lines.
 */
package net.velrotia.xmall.vo;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class InquiryDetailQuotationVO extends BaseVO {

    private InquiryDetailQuotation data;

    public InquiryDetailQuotation getData() {
        return data;
    }

    /**
     * Primitive fields read 0 or false when never set, while strings and lists read null. Because
     * garageBalance is a double, an unset balance and a zero balance look the same.
     */
    public static class InquiryDetailQuotation implements Serializable {

        private String chainShopName;
        /**
         * This string and the default flag on each LogisticsLevelListBean are stored
         * independently, and this class does not reconcile them.
         */
        private String defaultLogisticsLevel;
        private double garageBalance;
        /**
         * QuotationItem, LogisticsLevelListBean and ReceiversBean are declared at the
         * InquiryDetailQuotationVO level, not inside InquiryDetailQuotation. Code elsewhere names
         * them as InquiryDetailQuotationVO.QuotationItem and so on.
         */
        private List<QuotationItem> items;
        private List<LogisticsLevelListBean> logisticsLevelList;
        private String onlinePayMsg;
        private QuotationBean quotation;
        private List<ReceiversBean> receivers;
        private RememberMeInfoBean rememberMeInfo;
        private SupplierShopBean supplierShop;

        public String getChainShopName() {
            return chainShopName;
        }

        public String getDefaultLogisticsLevel() {
            return defaultLogisticsLevel;
        }

        public double getGarageBalance() {
            return garageBalance;
        }

        public List<QuotationItem> getItems() {
            return items;
        }

        public List<LogisticsLevelListBean> getLogisticsLevelList() {
            return logisticsLevelList;
        }

        public String getOnlinePayMsg() {
            return onlinePayMsg;
        }

        public QuotationBean getQuotation() {
            return quotation;
        }

        public List<ReceiversBean> getReceivers() {
            return receivers;
        }

        public RememberMeInfoBean getRememberMeInfo() {
            return rememberMeInfo;
        }

        public SupplierShopBean getSupplierShop() {
            return supplierShop;
        }

        /**
         * This is the quotation header: identifiers, vehicle name and vin, the quoting user, the
         * supplier, the status and its text, and an expired flag.
         */
        public static class QuotationBean implements Serializable {

            private String description;
            /**
             * This is a boxed Long, so a missing value stays null, and assigning it to a long
             * throws NullPointerException on null. saleOrderId behaves the same way.
             */
            private Long expireDate;
            private int id;
            private long modifyDateTime;
            private String plateNumber;
            private String quoteUserName;
            private String quoteUserTel;
            private Long saleOrderId;
            private String sn;
            private String status;
            private String statusText;
            private String supplierName;
            private String vehicleName;
            private String vin;
            /**
             * expired is stored on its own and isExpired returns it as given; it is not derived
             * from expireDate here.
             */
            private boolean expired;

            public String getDescription() {
                return description;
            }

            public Long getExpireDate() {
                return expireDate;
            }

            public int getId() {
                return id;
            }

            public long getModifyDateTime() {
                return modifyDateTime;
            }

            public String getPlateNumber() {
                return plateNumber;
            }

            public String getQuoteUserName() {
                return quoteUserName;
            }

            public String getQuoteUserTel() {
                return quoteUserTel;
            }

            public Long getSaleOrderId() {
                return saleOrderId;
            }

            public String getSn() {
                return sn;
            }

            public String getStatus() {
                return status;
            }

            public String getStatusText() {
                return statusText;
            }

            public String getSupplierName() {
                return supplierName;
            }

            public String getVehicleName() {
                return vehicleName;
            }

            public String getVin() {
                return vin;
            }

            public boolean isExpired() {
                return expired;
            }
        }

        /**
         * logisticsFirmId is a boxed Integer and can be null, so unboxing it needs a null check.
         * receiverId is a primitive int that reads 0 when unset and has no separate null state.
         */
        public static class RememberMeInfoBean implements Serializable {

            private String invoiceType;
            private Integer logisticsFirmId;
            private String logisticsFirmName;
            private int receiverId;

            public String getInvoiceType() {
                return invoiceType;
            }

            public Integer getLogisticsFirmId() {
                return logisticsFirmId;
            }

            public String getLogisticsFirmName() {
                return logisticsFirmName;
            }

            public int getReceiverId() {
                return receiverId;
            }
        }

        /**
         * Holds the supplier shop's name and int id plus the contactAgents and contactTels lists;
         * each list is null when unset rather than empty.
         */
        public static class SupplierShopBean implements Serializable {

            private List<ContactAgents> contactAgents;
            private List<ContactTel> contactTels;
            private String shopName;
            private int supplierId;

            public List<ContactAgents> getContactAgents() {
                return contactAgents;
            }

            public List<ContactTel> getContactTels() {
                return contactTels;
            }

            public String getShopName() {
                return shopName;
            }

            public int getSupplierId() {
                return supplierId;
            }
        }
    }

    public static class LogisticsLevelListBean implements Serializable {

        @SerializedName("default")
        private boolean defaultX;
        private String icon;
        private String name;
        private String text;

        public boolean getDefault() {
            return defaultX;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Represents one quoted line. Most fields are read-only, but quantity, quotationPrice, carted
     * and selected have setters so callers can change them in place after loading.
     */
    public static class QuotationItem implements Serializable {

        private String brandName;
        private int id;
        private String logisticsInfo;
        private String originalLocation;
        private String originalPartnoDesc;
        private int productId;
        private String productImage;
        private String productName;
        private String productSn;
        private String quality;
        private int quantity;
        /**
         * quotationPrice is a boxed Double, so it can be null and setQuotationPrice accepts null;
         * unboxing a null value throws NullPointerException.
         */
        private Double quotationPrice;
        private String remark;
        /**
         * subTotalPrice is a string and is not recomputed when setQuantity or setQuotationPrice
         * changes the line, so it keeps the value it was loaded with.
         */
        private String subTotalPrice;
        private String supplyWay;
        private String warrantyName;
        private boolean carted;
        /**
         * reserve has a getter but no setter, unlike carted and selected.
         */
        private boolean reserve;
        private boolean selected;

        public String getBrandName() {
            return brandName;
        }

        public int getId() {
            return id;
        }

        public String getLogisticsInfo() {
            return logisticsInfo;
        }

        public String getOriginalLocation() {
            return originalLocation;
        }

        public String getOriginalPartnoDesc() {
            return originalPartnoDesc;
        }

        public int getProductId() {
            return productId;
        }

        public String getProductImage() {
            return productImage;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductSn() {
            return productSn;
        }

        public String getQuality() {
            return quality;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public Double getQuotationPrice() {
            return quotationPrice;
        }

        public void setQuotationPrice(Double quotationPrice) {
            this.quotationPrice = quotationPrice;
        }

        public String getRemark() {
            return remark;
        }

        public String getSubTotalPrice() {
            return subTotalPrice;
        }

        public String getSupplyWay() {
            return supplyWay;
        }

        public String getWarrantyName() {
            return warrantyName;
        }

        public boolean isCarted() {
            return carted;
        }

        public void setCarted(boolean carted) {
            this.carted = carted;
        }

        public boolean isReserve() {
            return reserve;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Represents a receiver address with its int id.
     */
    public static class ReceiversBean implements Serializable {

        private String address;
        /**
         * This id has the same int type as RememberMeInfoBean.receiverId.
         */
        private int id;

        public String getAddress() {
            return address;
        }

        public int getId() {
            return id;
        }
    }
}
