/*
 * Describes a paged list of order items with after-sale state: the data wrapper gives a count of
 * items still being resolved, the item list and a hasNext flag. Each list entry combines product
 * and vehicle details with prices, dates and flags that say which action buttons to show. An entry
 * may also nest an AfterSaleInfoBean with its own button flags and return or exchange order ids.
 * Every member is a read-only getter over a field filled from the response, so absent keys yield
 * null, zero or false.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class OrderAfterSaleVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * A count reported by the server; it is not computed from orderList and need not match
         * that list's size.
         */
        private int resolvingNum;
        private List<OrderListBean> orderList;
        private boolean hasNext;

        public int getResolvingNum() {
            return resolvingNum;
        }

        public List<OrderListBean> getOrderList() {
            return orderList;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public static class OrderListBean {

            private AfterSaleInfoBean afterSaleInfo;
            private String afterSaleType;
            /**
             * applyDate and orderDate are numeric timestamps kept as long; formatting them is the
             * caller's job.
             */
            private long applyDate;
            private String brand;
            private String displayMsg;
            private int goId;
            private long orderDate;
            private int orderItemId;
            private String orderItemStatusName;
            private String plateNumber;
            private String productName;
            private String quality;
            /**
             * quantity is a String here, unlike the int used in other order beans, so arithmetic
             * on it needs an explicit parse.
             */
            private String quantity;
            private String sn;
            private double subTotal;
            private String thumbnail;
            private double totalDiscount;
            private String vehicleName;
            private String vin;
            /**
             * Field-based JSON binding reads these from the keys isShowAfterSaleBtn and
             * isShowCancelBtn; the doubled isIs getter names follow from the field names and do
             * not affect the mapping.
             */
            private boolean isShowAfterSaleBtn;
            private boolean isShowCancelBtn;
            private boolean showViewBtn;

            public AfterSaleInfoBean getAfterSaleInfo() {
                return afterSaleInfo;
            }

            public String getAfterSaleType() {
                return afterSaleType;
            }

            public long getApplyDate() {
                return applyDate;
            }

            public String getBrand() {
                return brand;
            }

            public String getDisplayMsg() {
                return displayMsg;
            }

            public int getGoId() {
                return goId;
            }

            public long getOrderDate() {
                return orderDate;
            }

            public int getOrderItemId() {
                return orderItemId;
            }

            public String getOrderItemStatusName() {
                return orderItemStatusName;
            }

            public String getPlateNumber() {
                return plateNumber;
            }

            public String getProductName() {
                return productName;
            }

            public String getQuality() {
                return quality;
            }

            public String getQuantity() {
                return quantity;
            }

            public String getSn() {
                return sn;
            }

            public double getSubTotal() {
                return subTotal;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public double getTotalDiscount() {
                return totalDiscount;
            }

            public String getVehicleName() {
                return vehicleName;
            }

            public String getVin() {
                return vin;
            }

            public boolean isIsShowAfterSaleBtn() {
                return isShowAfterSaleBtn;
            }

            public boolean isIsShowCancelBtn() {
                return isShowCancelBtn;
            }

            /**
             * Named isShowViewBtn because the field lacks the is prefix, so this getter has no
             * doubled Is unlike the two before it.
             */
            public boolean isShowViewBtn() {
                return showViewBtn;
            }

            /**
             * Per-entry after-sale state; returnOrderId and exchangeOrderId read 0 when the server
             * sends none, so a zero cannot be told apart from an absent id.
             */
            public static class AfterSaleInfoBean {

                private boolean showRejectReply;
                private boolean showReturnReply;
                private boolean showCancelBtn;
                private boolean showReceiveBtn;
                private int returnOrderId;
                private int exchangeOrderId;

                public boolean isShowRejectReply() {
                    return showRejectReply;
                }

                public boolean isShowReturnReply() {
                    return showReturnReply;
                }

                public boolean isShowCancelBtn() {
                    return showCancelBtn;
                }

                public boolean isShowReceiveBtn() {
                    return showReceiveBtn;
                }

                public int getReturnOrderId() {
                    return returnOrderId;
                }

                public int getExchangeOrderId() {
                    return exchangeOrderId;
                }
            }
        }
    }
}
