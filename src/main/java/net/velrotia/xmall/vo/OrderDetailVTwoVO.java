/*
 * Maps the grouped form of an order detail: DataBean carries order-level amounts, address, invoice
 * and memo text, counts and three flags for order-wide actions, and its groupList splits the order
 * into groups. Each group holds its own order items and supplier users, and each item nests a
 * SupplierInfoBean whose managerList holds selectable contacts. Data is reached downward through
 * getters, from getData() to groups to items to supplier info. Of the fields declared here, only
 * the managers' select flag has a setter; absent keys leave lists and objects null and numbers
 * zero or false.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class OrderDetailVTwoVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The discount fields (balance, coupon, online pay, promotion) and subTotalPrice are each
         * read as sent; actualPayAmount is not computed from them here.
         */
        private double actualPayAmount;
        private String address;
        private double balanceDiscount;
        private String chainShopName;
        private String consignee;
        private double couponDiscount;
        private List<GroupListBean> groupList;
        /**
         * invoiceInfo and orderMemo are Strings that read null, not empty, when absent.
         */
        private String invoiceInfo;
        private String logisticsLevelName;
        private String mobileNo;
        private double onlinePayDiscount;
        private long orderDate;
        private String orderMemo;
        private String paymentMethodName;
        /**
         * productNum and productTypeNum are separate ints from the server; nothing here checks
         * them against the item lists.
         */
        private int productNum;
        private int productTypeNum;
        private double promotionDiscount;
        private String sn;
        private double subTotalPrice;
        /**
         * Order-wide action flags; field-based binding reads the keys isCanTotalReceived,
         * isShowCancelAllBtn and isShowPayBtn, which yields getters with a doubled Is prefix.
         */
        private boolean isCanTotalReceived;
        private boolean isShowCancelAllBtn;
        private boolean isShowPayBtn;

        public double getActualPayAmount() {
            return actualPayAmount;
        }

        public String getAddress() {
            return address;
        }

        public double getBalanceDiscount() {
            return balanceDiscount;
        }

        public String getChainShopName() {
            return chainShopName;
        }

        public String getConsignee() {
            return consignee;
        }

        public double getCouponDiscount() {
            return couponDiscount;
        }

        public List<GroupListBean> getGroupList() {
            return groupList;
        }

        public String getInvoiceInfo() {
            return invoiceInfo;
        }

        public String getLogisticsLevelName() {
            return logisticsLevelName;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public double getOnlinePayDiscount() {
            return onlinePayDiscount;
        }

        public long getOrderDate() {
            return orderDate;
        }

        public String getOrderMemo() {
            return orderMemo;
        }

        public String getPaymentMethodName() {
            return paymentMethodName;
        }

        public int getProductNum() {
            return productNum;
        }

        public int getProductTypeNum() {
            return productTypeNum;
        }

        public double getPromotionDiscount() {
            return promotionDiscount;
        }

        public String getSn() {
            return sn;
        }

        public double getSubTotalPrice() {
            return subTotalPrice;
        }

        public boolean isIsCanTotalReceived() {
            return isCanTotalReceived;
        }

        public boolean isIsShowCancelAllBtn() {
            return isShowCancelAllBtn;
        }

        public boolean isIsShowPayBtn() {
            return isShowPayBtn;
        }

        /**
         * A group of order lines with its supplier users; items must be read through the group,
         * since DataBean has no flat item list.
         */
        public static class GroupListBean {

            private String displayName;
            private int groupId;
            /**
             * This group-level orderItemId is a separate field from each item's orderItemId;
             * nothing here links the two.
             */
            private int orderItemId;
            private List<OrderItemListBean> orderItemList;
            /**
             * Its element type is the memberless subclass declared at the end of this file, so
             * entries carry only the fields inherited from OrderSubVO's bean.
             */
            private List<SupplierUserListBean> supplierUserList;

            public String getDisplayName() {
                return displayName;
            }

            public int getGroupId() {
                return groupId;
            }

            public int getOrderItemId() {
                return orderItemId;
            }

            public List<OrderItemListBean> getOrderItemList() {
                return orderItemList;
            }

            public List<SupplierUserListBean> getSupplierUserList() {
                return supplierUserList;
            }

            public static class OrderItemListBean {

                private double actualPayPrice;
                /**
                 * afterSaleInfo is a String here, while OrderAfterSaleVO models after-sale state
                 * as a nested bean.
                 */
                private String afterSaleInfo;
                private String brand;
                private String deliveryStatusName;
                /**
                 * enquiryId is a long while the other ids in this bean are ints, so narrowing it
                 * to int could lose digits.
                 */
                private long enquiryId;
                private String imageUrl;
                private String logisticsInfo;
                private int orderItemId;
                private String orderItemStatusName;
                private double price;
                private String prodState;
                private int productId;
                private String productName;
                private String productSn;
                private String quality;
                private int quantity;
                /**
                 * Reads 0 when the response omits it, so zero means no return order id was sent.
                 */
                private int returnOrderId;
                /**
                 * Null when the item has no supplier block, so callers reaching managerList must
                 * check both levels.
                 */
                private SupplierInfoBean supplierInfo;
                private String warrantyInfo;
                /**
                 * Action flags for this item; fields with an is prefix get isIs getters, the rest
                 * plain is getters, and each one reads false when absent.
                 */
                private boolean canReturnApply;
                private boolean isCanCancel;
                private boolean isCanConfirmReceived;
                private boolean isCanReject;
                private boolean reserve;
                private boolean showAfterSaleBtn;
                private boolean showRejectReply;
                private boolean showReturnComplete;
                private boolean showReturnReply;

                public double getActualPayPrice() {
                    return actualPayPrice;
                }

                public String getAfterSaleInfo() {
                    return afterSaleInfo;
                }

                public String getBrand() {
                    return brand;
                }

                public String getDeliveryStatusName() {
                    return deliveryStatusName;
                }

                public long getEnquiryId() {
                    return enquiryId;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public String getLogisticsInfo() {
                    return logisticsInfo;
                }

                public int getOrderItemId() {
                    return orderItemId;
                }

                public String getOrderItemStatusName() {
                    return orderItemStatusName;
                }

                public double getPrice() {
                    return price;
                }

                public String getProdState() {
                    return prodState;
                }

                public int getProductId() {
                    return productId;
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

                public int getReturnOrderId() {
                    return returnOrderId;
                }

                public SupplierInfoBean getSupplierInfo() {
                    return supplierInfo;
                }

                public String getWarrantyInfo() {
                    return warrantyInfo;
                }

                public boolean isCanReturnApply() {
                    return canReturnApply;
                }

                public boolean isIsCanCancel() {
                    return isCanCancel;
                }

                public boolean isIsCanConfirmReceived() {
                    return isCanConfirmReceived;
                }

                public boolean isIsCanReject() {
                    return isCanReject;
                }

                public boolean isReserve() {
                    return reserve;
                }

                public boolean isShowAfterSaleBtn() {
                    return showAfterSaleBtn;
                }

                public boolean isShowRejectReply() {
                    return showRejectReply;
                }

                public boolean isShowReturnComplete() {
                    return showReturnComplete;
                }

                public boolean isShowReturnReply() {
                    return showReturnReply;
                }

                /**
                 * Supplier details for one item; managerList holds the contacts a user can pick
                 * from through their select flag.
                 */
                public static class SupplierInfoBean {

                    /**
                     * May be null or empty; no entry is treated as a default here.
                     */
                    private List<ManagerListBean> managerList;
                    private String complainTel;
                    private String supplierName;

                    public List<ManagerListBean> getManagerList() {
                        return managerList;
                    }

                    public String getComplainTel() {
                        return complainTel;
                    }

                    public String getSupplierName() {
                        return supplierName;
                    }

                    /**
                     * One supplier contact; select is false after parsing unless the JSON sets it,
                     * and it is the only field here with a setter.
                     */
                    public static class ManagerListBean {

                        private boolean select;
                        private String userName;
                        private String fixPhone;
                        private String mobile;
                        private String imUserName;

                        public boolean isSelect() {
                            return select;
                        }

                        /**
                         * Changes only this entry, so keeping one chosen manager means clearing
                         * select on the others in the list.
                         */
                        public void setSelect(boolean select) {
                            this.select = select;
                        }

                        public String getUserName() {
                            return userName;
                        }

                        public String getFixPhone() {
                            return fixPhone;
                        }

                        public String getMobile() {
                            return mobile;
                        }

                        public String getImUserName() {
                            return imUserName;
                        }
                    }
                }
            }

            /**
             * Declares no members: it only names
             * OrderSubVO.GroupOrderListBean.SupplierUserListBean under this group, so its
             * instances carry the parent's fields and any change to that class changes this one.
             */
            public static class SupplierUserListBean extends OrderSubVO.GroupOrderListBean.SupplierUserListBean {
            }
        }
    }
}
