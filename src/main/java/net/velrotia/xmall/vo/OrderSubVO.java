/*
 * Models the order-submission data as nested beans: OrderSubDataVO holds the alert message, the
 * offered logistics levels with a default, the cash-on-delivery flag and an Order, which in turn
 * holds receiver details, remembered choices and groups of items with their suppliers. Most fields
 * are getter-only; the setters for the default logistics level, item price and supplier selection
 * are the only places shown code changes a value after it is filled. ShopOrder is Serializable
 * because OrderVO.OrderInfo, itself Serializable, keeps a list of it.
 */
package net.velrotia.xmall.vo;

import java.io.Serializable;
import java.util.List;

public class OrderSubVO extends BaseVO {

    private OrderSubDataVO data;

    public OrderSubDataVO getData() {
        return data;
    }

    public static class OrderSubDataVO {

        private String alertMessage;
        private String defaultLogisticsLevel;
        private List<LogisticsLevelListBean> logisticsLevelList;
        private Order order;
        private boolean cashOnDelivery;

        public String getAlertMessage() {
            return alertMessage;
        }

        public String getDefaultLogisticsLevel() {
            return defaultLogisticsLevel;
        }

        /**
         * The only setter in this bean, letting a caller overwrite the default after loading; no
         * check ties the new value to an entry in logisticsLevelList, and null is accepted.
         */
        public void setDefaultLogisticsLevel(String defaultLogisticsLevel) {
            this.defaultLogisticsLevel = defaultLogisticsLevel;
        }

        public List<LogisticsLevelListBean> getLogisticsLevelList() {
            return logisticsLevelList;
        }

        public Order getOrder() {
            return order;
        }

        public boolean isCashOnDelivery() {
            return cashOnDelivery;
        }

        /**
         * One selectable logistics level; the four strings are display data only, and this class
         * does not mark which entry is the default, which callers learn from
         * defaultLogisticsLevel.
         */
        public static class LogisticsLevelListBean {

            private String name;
            private String description;
            private String text;
            private String icon;

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public String getText() {
                return text;
            }

            public String getIcon() {
                return icon;
            }
        }
    }

    /**
     * Declared at the top level of OrderSubVO rather than inside OrderSubDataVO, so other code
     * names it OrderSubVO.Order; at runtime it is reached through OrderSubDataVO.getOrder.
     */
    public static class Order {

        private String cashOnDeliveryMsg;
        private String deliveryInfo;
        private List<GroupOrderListBean> groupOrderList;
        private String onlinePayMsg;
        /**
         * Count kept as given, not summed from the groupOrderList items, so it can differ from the
         * item quantities.
         */
        private int quantity;
        private String receiverAddress;
        /**
         * receiverId is a String here but an int in RememberMeInfoBean, so comparing the two needs
         * a conversion; a plain equals between a String and a boxed Integer is always false.
         */
        private String receiverId;
        private String receiverMobile;
        private String receiverName;
        private RememberMeInfoBean rememberMeInfo;

        public String getCashOnDeliveryMsg() {
            return cashOnDeliveryMsg;
        }

        public String getDeliveryInfo() {
            return deliveryInfo;
        }

        public List<GroupOrderListBean> getGroupOrderList() {
            return groupOrderList;
        }

        public String getOnlinePayMsg() {
            return onlinePayMsg;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getReceiverAddress() {
            return receiverAddress;
        }

        public String getReceiverId() {
            return receiverId;
        }

        public String getReceiverMobile() {
            return receiverMobile;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public RememberMeInfoBean getRememberMeInfo() {
            return rememberMeInfo;
        }

        public static class RememberMeInfoBean {

            /**
             * Boxed Integer, unlike receiverId, so an absent firm reads as null rather than 0, and
             * unboxing it into an int throws NullPointerException in that case.
             */
            private Integer logisticsFirmId;
            private String logisticsFirmName;
            private String xiuxiuFlag;
            private String receiverName;
            private String receiverMobile;
            private String receiverAddress;
            private int receiverId;
            private String invoiceType;

            public Integer getLogisticsFirmId() {
                return logisticsFirmId;
            }

            public String getLogisticsFirmName() {
                return logisticsFirmName;
            }

            public String getXiuxiuFlag() {
                return xiuxiuFlag;
            }

            public String getReceiverName() {
                return receiverName;
            }

            public String getReceiverMobile() {
                return receiverMobile;
            }

            public String getReceiverAddress() {
                return receiverAddress;
            }

            public int getReceiverId() {
                return receiverId;
            }

            public String getInvoiceType() {
                return invoiceType;
            }
        }
    }

    /**
     * A group of items from one order with the supplier contacts offered for it; both lists are
     * returned by reference and stay null when absent.
     */
    public static class GroupOrderListBean {

        private String displayName;
        private int groupId;
        private List<OrderItemListBean> orderItemList;
        private List<SupplierUserListBean> supplierUserList;

        public String getDisplayName() {
            return displayName;
        }

        public int getGroupId() {
            return groupId;
        }

        public List<OrderItemListBean> getOrderItemList() {
            return orderItemList;
        }

        public List<SupplierUserListBean> getSupplierUserList() {
            return supplierUserList;
        }

        public static class OrderItemListBean {

            private String brand;
            private String image;
            private double price;
            private String prodName;
            private String prodSn;
            private String prodState;
            private String quality;
            private int quantity;
            private SupplierInfoBean supplierInfo;
            private String warrantyInfo;
            private boolean reserve;
            private String cartItemId;

            public String getBrand() {
                return brand;
            }

            public String getImage() {
                return image;
            }

            public double getPrice() {
                return price;
            }

            /**
             * Lets a caller replace the unit price after loading; the value is stored as is, with
             * no rounding and no check for negative numbers.
             */
            public void setPrice(double price) {
                this.price = price;
            }

            public String getProdName() {
                return prodName;
            }

            public String getProdSn() {
                return prodSn;
            }

            public String getProdState() {
                return prodState;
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

            public String getCartItemId() {
                return cartItemId;
            }

            /**
             * Supplier data nested per item, separate from the group-level supplierUserList; the
             * complaint phone is kept as text.
             */
            public static class SupplierInfoBean {

                private String supplierName;
                private String complainTel;

                public String getSupplierName() {
                    return supplierName;
                }

                public String getComplainTel() {
                    return complainTel;
                }
            }
        }

        /**
         * One supplier contact in a group; OrderVTwoVO's GroupListBean.SupplierUserListBean
         * extends this class, so changes here also change that type.
         */
        public static class SupplierUserListBean {

            private String fixPhone;
            private String mobile;
            private boolean select;
            private String supplierName;
            private String userName;
            private String complainTel;
            private String imUserName;

            public String getFixPhone() {
                return fixPhone;
            }

            public String getMobile() {
                return mobile;
            }

            public boolean isSelect() {
                return select;
            }

            /**
             * Callers can flip the select flag; nothing here clears the flag on the other contacts
             * in the list, so keeping at most one selected is left to the caller.
             */
            public void setSelect(boolean select) {
                this.select = select;
            }

            public String getSupplierName() {
                return supplierName;
            }

            public String getUserName() {
                return userName;
            }

            public String getComplainTel() {
                return complainTel;
            }

            public String getImUserName() {
                return imUserName;
            }
        }
    }

    /**
     * Pairs a message with a flag; when canChargeupPay was never filled it reads false.
     */
    public static class ChargeupPayInfo {

        private String msg;
        private boolean canChargeupPay;

        public String getMsg() {
            return msg;
        }

        public boolean isCanChargeupPay() {
            return canChargeupPay;
        }
    }

    /**
     * Item summary with packaging text in pkg; a separate shape from
     * GroupOrderListBean.OrderItemListBean, so the two are not interchangeable.
     */
    public static class OrderItems {

        private String image;
        private String pkg;
        private double price;
        private String prodName;
        private String prodSn;
        private int quantity;

        public String getImage() {
            return image;
        }

        public String getPkg() {
            return pkg;
        }

        public double getPrice() {
            return price;
        }

        public String getProdName() {
            return prodName;
        }

        public String getProdSn() {
            return prodSn;
        }

        public int getQuantity() {
            return quantity;
        }
    }

    /**
     * Implements Serializable so that OrderVO.OrderInfo, which holds a List of it and is itself
     * Serializable, can be serialized; its single String field needs nothing more.
     */
    public static class ShopOrder implements Serializable {

        private String supplierShopId;

        public String getSupplierShopId() {
            return supplierShopId;
        }
    }
}
