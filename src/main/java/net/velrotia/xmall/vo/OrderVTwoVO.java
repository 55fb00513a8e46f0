/*
 * Holds a page of orders in a second layout: DataBean adds counts of undelivered, unpaid and
 * unresolved orders, a chain shop id and a paging flag, and each OrderListBean nests groups of
 * items with their supplier contacts. Unlike the other order beans, OrderListBean keeps two
 * mutable flags, open and canDrawLottery, which callers may change after loading. Every other
 * field outside the select flags is getter-only and keeps Java defaults until filled from outside.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class OrderVTwoVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int chainShopId;
        private List<OrderListBean> orderList;
        /**
         * These counts are independent fields; unPaidNum is not tied to
         * unPayShipOrderStat.unPayNum or to orderList, and each reads 0 when unfilled.
         */
        private int unDeliveriedNum;
        private int unPaidNum;
        private UnPayShipOrderStatBean unPayShipOrderStat;
        private int unresolvedNum;
        private boolean canSelectChainShops;
        /**
         * Primitive paging flag: an unfilled value reads false, indistinguishable from having no
         * further page.
         */
        private boolean hasNext;

        public int getChainShopId() {
            return chainShopId;
        }

        public List<OrderListBean> getOrderList() {
            return orderList;
        }

        public int getUnDeliveriedNum() {
            return unDeliveriedNum;
        }

        public int getUnPaidNum() {
            return unPaidNum;
        }

        public UnPayShipOrderStatBean getUnPayShipOrderStat() {
            return unPayShipOrderStat;
        }

        public int getUnresolvedNum() {
            return unresolvedNum;
        }

        public boolean isCanSelectChainShops() {
            return canSelectChainShops;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public static class OrderListBean {

            private double actualPayAmount;
            private String chainShopName;
            private List<GroupListBean> groupList;
            private long orderDate;
            /**
             * orderId is an int here, where OrderVO keeps it as a String; the int holds values
             * only up to 2147483647.
             */
            private int orderId;
            private String orderType;
            /**
             * The order-level supplier; the same type also serves each item's supplierInfo,
             * because the name SupplierInfoBean inside OrderItemListBean resolves to this
             * enclosing class.
             */
            private SupplierInfoBean supplierInfo;
            private boolean canDrawLottery;
            /**
             * The field names begin with is, so the getters are isIsShowCancelAllBtn and
             * isIsShowPayBtn; both read false when unfilled.
             */
            private boolean isShowCancelAllBtn;
            private boolean isShowPayBtn;
            /**
             * open and canDrawLottery have setters, so their values can change after loading; the
             * setters store the value with no other effect.
             */
            private boolean open;

            public double getActualPayAmount() {
                return actualPayAmount;
            }

            public String getChainShopName() {
                return chainShopName;
            }

            public List<GroupListBean> getGroupList() {
                return groupList;
            }

            public long getOrderDate() {
                return orderDate;
            }

            public int getOrderId() {
                return orderId;
            }

            public String getOrderType() {
                return orderType;
            }

            public SupplierInfoBean getSupplierInfo() {
                return supplierInfo;
            }

            public boolean isCanDrawLottery() {
                return canDrawLottery;
            }

            public void setCanDrawLottery(boolean canDrawLottery) {
                this.canDrawLottery = canDrawLottery;
            }

            public boolean isIsShowCancelAllBtn() {
                return isShowCancelAllBtn;
            }

            public boolean isIsShowPayBtn() {
                return isShowPayBtn;
            }

            public boolean isOpen() {
                return open;
            }

            public void setOpen(boolean open) {
                this.open = open;
            }

            public static class GroupListBean {

                private String displayName;
                private int groupId;
                /**
                 * A group-level orderItemId separate from the orderItemId of each item in
                 * orderItemList; nothing here keeps them in step.
                 */
                private int orderItemId;
                private List<SupplierUserListBean> supplierUserList;
                private List<OrderItemListBean> orderItemList;

                public String getDisplayName() {
                    return displayName;
                }

                public int getGroupId() {
                    return groupId;
                }

                public int getOrderItemId() {
                    return orderItemId;
                }

                public List<SupplierUserListBean> getSupplierUserList() {
                    return supplierUserList;
                }

                public List<OrderItemListBean> getOrderItemList() {
                    return orderItemList;
                }

                /**
                 * Adds nothing to the OrderSubVO contact type, so it has the same fields and
                 * select setter under a distinct name nested in GroupListBean.
                 */
                public static class SupplierUserListBean extends OrderSubVO.GroupOrderListBean.SupplierUserListBean {
                }

                /**
                 * Item row in this layout; it names its fields imageUrl, productName and productSn
                 * where OrderSubVO's item row uses image, prodName and prodSn, so the two types
                 * are not interchangeable.
                 */
                public static class OrderItemListBean {

                    private String brand;
                    private String deliveryStatusName;
                    /**
                     * enquiryId and orderItemId are ints that read 0 when unfilled, so 0 cannot be
                     * told apart from a missing id.
                     */
                    private int enquiryId;
                    private String imageUrl;
                    private int orderItemId;
                    private String orderItemStatusName;
                    private double price;
                    private String prodState;
                    private String productName;
                    private String productSn;
                    private String quality;
                    private int quantity;
                    private SupplierInfoBean supplierInfo;
                    private String warrantyInfo;
                    private boolean reserve;
                    private boolean showLogisticsInfoBtn;

                    public String getBrand() {
                        return brand;
                    }

                    public String getDeliveryStatusName() {
                        return deliveryStatusName;
                    }

                    public int getEnquiryId() {
                        return enquiryId;
                    }

                    public String getImageUrl() {
                        return imageUrl;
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

                    public SupplierInfoBean getSupplierInfo() {
                        return supplierInfo;
                    }

                    public String getWarrantyInfo() {
                        return warrantyInfo;
                    }

                    public boolean isReserve() {
                        return reserve;
                    }

                    public boolean isShowLogisticsInfoBtn() {
                        return showLogisticsInfoBtn;
                    }
                }
            }

            public static class SupplierInfoBean {

                private String supplierName;
                private String complainTel;
                private List<ManagerListBean> managerList;

                public String getSupplierName() {
                    return supplierName;
                }

                public String getComplainTel() {
                    return complainTel;
                }

                public List<ManagerListBean> getManagerList() {
                    return managerList;
                }

                /**
                 * Holds only a select flag with a setter; a caller can mark managers in
                 * managerList, and nothing here keeps the selection to one entry.
                 */
                public static class ManagerListBean {

                    private boolean select;

                    public void setSelect(boolean select) {
                        this.select = select;
                    }
                }
            }
        }

        /**
         * Separate from OrderUnpayShipVO's class of the same name; this one carries only an unpaid
         * count.
         */
        public static class UnPayShipOrderStatBean {

            private int unPayNum;

            public int getUnPayNum() {
                return unPayNum;
            }
        }
    }
}
