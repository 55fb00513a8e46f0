/*
 * Supplies what an after-sale application screen reads for one order item: product, order and
 * payment details, the supplier's contact list, any earlier application with its process log, and
 * the reason choices for returns and exchanges. getData() returns the single DataBean, whose
 * nested beans hold the lists. The only mutable state is the select flag on each reason entry,
 * which the caller can toggle after parsing; no other field has a setter. Absent keys leave lists
 * and objects null and numbers zero or false.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class OrderAfterSelectDetailVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String thumbnail;
        private String productName;
        private String brand;
        private String quality;
        private long orderDate;
        /**
         * quantity is an int here, while OrderAfterSaleVO keeps the same-named value as a String.
         */
        private int quantity;
        private String orderItemStatusName;
        /**
         * price and actualPayPrice are separate values from the server; nothing here derives one
         * from the other.
         */
        private double price;
        private String paymentMethodName;
        private String orderSn;
        private String logisticsName;
        /**
         * Fields with an is prefix bind to JSON keys of the same name, which is what gives getters
         * such as isIsSelfLogistics.
         */
        private boolean isSelfLogistics;
        private String supplierName;
        private boolean isCanApplyReturn;
        private boolean isCanApplyExchange;
        /**
         * May be null or empty, so callers looking up a contact must handle both cases.
         */
        private List<ContactListBean> contactList;
        /**
         * Null when the item has no prior application; this bean carries its own afterSaleType
         * alongside the one on DataBean.
         */
        private AfterSaleApplyInfoBean afterSaleApplyInfo;
        private String afterSaleType;
        private double actualPayPrice;
        /**
         * Return and exchange reasons use the same bean type, so selection code works for either
         * list; each list holds its own entries and select flags.
         */
        private List<ReturnReasonListBean> returnReasonList;
        private List<ReturnReasonListBean> exchangeReasonList;
        private boolean defaultReceiveFlag;

        public String getThumbnail() {
            return thumbnail;
        }

        public String getProductName() {
            return productName;
        }

        public String getBrand() {
            return brand;
        }

        public String getQuality() {
            return quality;
        }

        public long getOrderDate() {
            return orderDate;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getOrderItemStatusName() {
            return orderItemStatusName;
        }

        public double getPrice() {
            return price;
        }

        public String getPaymentMethodName() {
            return paymentMethodName;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public String getLogisticsName() {
            return logisticsName;
        }

        public boolean isIsSelfLogistics() {
            return isSelfLogistics;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public boolean isIsCanApplyReturn() {
            return isCanApplyReturn;
        }

        public boolean isIsCanApplyExchange() {
            return isCanApplyExchange;
        }

        public List<ContactListBean> getContactList() {
            return contactList;
        }

        public AfterSaleApplyInfoBean getAfterSaleApplyInfo() {
            return afterSaleApplyInfo;
        }

        public String getAfterSaleType() {
            return afterSaleType;
        }

        public double getActualPayPrice() {
            return actualPayPrice;
        }

        public List<ReturnReasonListBean> getReturnReasonList() {
            return returnReasonList;
        }

        public List<ReturnReasonListBean> getExchangeReasonList() {
            return exchangeReasonList;
        }

        public boolean isDefaultReceiveFlag() {
            return defaultReceiveFlag;
        }

        public static class ContactListBean {

            /**
             * All contact values are Strings, including onlineState, so any check on them compares
             * text.
             */
            private String fixPhone;
            private String imUserName;
            private String jobName;
            private String mobile;
            private String onlineState;
            private String userName;
            private String vehicleNames;

            public String getFixPhone() {
                return fixPhone;
            }

            public String getImUserName() {
                return imUserName;
            }

            public String getJobName() {
                return jobName;
            }

            public String getMobile() {
                return mobile;
            }

            public String getOnlineState() {
                return onlineState;
            }

            public String getUserName() {
                return userName;
            }

            public String getVehicleNames() {
                return vehicleNames;
            }
        }

        public static class AfterSaleApplyInfoBean {

            /**
             * Process history of the application in the order the server sends it; nothing here
             * sorts it.
             */
            private List<ProcessLogListBean> processLogList;
            private int afterSaleNum;
            /**
             * afterSaleNum, afterSaleAmount and their actual counterparts are independent fields;
             * nothing here keeps them equal.
             */
            private double afterSaleAmount;
            private double actualAfterSaleAmount;
            private String productCondition;
            private String reason;
            private String reasonDesc;
            private String auditInfo;
            private String refundsInfo;
            private String afterSaleType;
            private int actualAfterSaleNum;

            public List<ProcessLogListBean> getProcessLogList() {
                return processLogList;
            }

            public int getAfterSaleNum() {
                return afterSaleNum;
            }

            public double getAfterSaleAmount() {
                return afterSaleAmount;
            }

            public double getActualAfterSaleAmount() {
                return actualAfterSaleAmount;
            }

            public String getProductCondition() {
                return productCondition;
            }

            public String getReason() {
                return reason;
            }

            public String getReasonDesc() {
                return reasonDesc;
            }

            public String getAuditInfo() {
                return auditInfo;
            }

            public String getRefundsInfo() {
                return refundsInfo;
            }

            public String getAfterSaleType() {
                return afterSaleType;
            }

            public int getActualAfterSaleNum() {
                return actualAfterSaleNum;
            }

            public static class ProcessLogListBean {

                private String content;
                private String name;
                private String operator;
                /**
                 * Numeric timestamp of this log step, kept as a long.
                 */
                private long optDate;

                public String getContent() {
                    return content;
                }

                public String getName() {
                    return name;
                }

                public String getOperator() {
                    return operator;
                }

                public long getOptDate() {
                    return optDate;
                }
            }
        }

        /**
         * One selectable reason; select is false after parsing unless the JSON sets it.
         */
        public static class ReturnReasonListBean {

            private String name;
            private boolean select;

            public String getName() {
                return name;
            }

            public boolean isSelect() {
                return select;
            }

            /**
             * The only setter in this file, letting the caller mark a reason as chosen; it changes
             * only this entry, so keeping a single choice means clearing select on the others.
             */
            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
