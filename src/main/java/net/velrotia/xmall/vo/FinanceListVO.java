/*
 * Response holding one page of paid order rows, a summed total and a hasNext flag under data.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class FinanceListVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<OrderListBean> orderList;
        /**
         * Taken from the response as given; it is not computed here from the rows in orderList, so
         * nothing guarantees it equals their sum.
         */
        private double totalPriceSum;
        private boolean hasNext;

        public List<OrderListBean> getOrderList() {
            return orderList;
        }

        public double getTotalPriceSum() {
            return totalPriceSum;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public static class OrderListBean {

            private String ownerName;
            private String payContent;
            /**
             * long, so a missing date reads as 0 rather than null.
             */
            private long payDate;
            private String payTypeName;
            private double totalPrice;

            public String getOwnerName() {
                return ownerName;
            }

            public String getPayContent() {
                return payContent;
            }

            public long getPayDate() {
                return payDate;
            }

            public String getPayTypeName() {
                return payTypeName;
            }

            public double getTotalPrice() {
                return totalPrice;
            }
        }
    }
}
