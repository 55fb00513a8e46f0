/*
 * Wraps a settlement result whose data holds a double balance and an order.
 */
package net.velrotia.xmall.vo;

public class INquiryDetailQuoteSettlementResultVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private double balance;
        private OrderBean order;

        public double getBalance() {
            return balance;
        }

        public OrderBean getOrder() {
            return order;
        }

        /**
         * This class adds no members; it only gives OrderCreateVO.DataBean.OrdersBean a local
         * name, so every member is inherited from it.
         */
        public static class OrderBean extends OrderCreateVO.DataBean.OrdersBean {
        }
    }
}
