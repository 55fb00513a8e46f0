/*
 * Reads the result of creating orders: data holds a list of created orders, each with id, serial
 * number, name and amount to pay, plus a balance. One request can thus yield several orders, which
 * callers walk through getData().getOrders().
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class OrderCreateVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<OrdersBean> orders;
        /**
         * The balance arrives as a String, so any numeric use needs a parse.
         */
        private String balance;

        public List<OrdersBean> getOrders() {
            return orders;
        }

        public String getBalance() {
            return balance;
        }

        public static class OrdersBean {

            private double actualPayAmount;
            private int id;
            private String name;
            private String sn;

            public double getActualPayAmount() {
                return actualPayAmount;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getSn() {
                return sn;
            }
        }
    }
}
