/*
 * Holds an order's confirmation data under data: the order number, consignee, mobile number and
 * address, the list of ordered items and red packet details, all as getter-only fields that stay
 * at Java defaults until filled from outside.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class OrderSuccessVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String address;
        private String consignee;
        private String mobileNo;
        private List<OrderItemListBean> orderItemList;
        private String orderSn;
        private RedPacketInfoBean redPacketInfo;

        public String getAddress() {
            return address;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public List<OrderItemListBean> getOrderItemList() {
            return orderItemList;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public RedPacketInfoBean getRedPacketInfo() {
            return redPacketInfo;
        }

        public static class OrderItemListBean {

            private String image;
            private double price;
            private String productName;
            /**
             * quantity is a String here, unlike the int quantities in the other order beans, so
             * arithmetic on it needs parsing, and Integer.parseInt throws NumberFormatException on
             * empty or non-numeric text.
             */
            private String quantity;

            public String getImage() {
                return image;
            }

            public double getPrice() {
                return price;
            }

            public String getProductName() {
                return productName;
            }

            public String getQuantity() {
                return quantity;
            }
        }

        public static class RedPacketInfoBean {

            /**
             * The field names already start with is, so the getters read isIsHasRedPacket and
             * isIsWxBind; both are primitives and read false when unfilled.
             */
            private boolean isHasRedPacket;
            private boolean isWxBind;
            private double amount;

            public boolean isIsHasRedPacket() {
                return isHasRedPacket;
            }

            public boolean isIsWxBind() {
                return isWxBind;
            }

            public double getAmount() {
                return amount;
            }
        }
    }
}
