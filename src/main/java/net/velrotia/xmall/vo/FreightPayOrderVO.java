/*
 * Response holding one page of freight order summaries plus a hasNext flag under data. Each row
 * carries a long id and a long createDate, money as double, and int counts, all reading zero when
 * their keys are absent.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class FreightPayOrderVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<OrderListBean> orderList;
        /**
         * Primitive boolean, so a missing key reads as false, the same as an explicit false.
         */
        private boolean hasNext;

        public List<OrderListBean> getOrderList() {
            return orderList;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public static class OrderListBean {

            private double collectMoneyAmount;
            private long createDate;
            private double freight;
            private long id;
            private int pkgNum;
            private int productQuantity;
            /**
             * sn is the only object field in a row and is null when absent.
             */
            private String sn;

            public double getCollectMoneyAmount() {
                return collectMoneyAmount;
            }

            public long getCreateDate() {
                return createDate;
            }

            public double getFreight() {
                return freight;
            }

            public long getId() {
                return id;
            }

            public int getPkgNum() {
                return pkgNum;
            }

            public int getProductQuantity() {
                return productQuantity;
            }

            public String getSn() {
                return sn;
            }
        }
    }
}
