/*
 * Response holding one page of freight rows plus a hasNext flag under data; each row has an int id
 * and three strings.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class FreightThirdListVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when the key is missing and possibly empty; hasNext reads false when absent, so a
         * response lacking both reads as one empty last page.
         */
        private List<OrderListBean> orderList;
        private boolean hasNext;

        public List<OrderListBean> getOrderList() {
            return orderList;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public static class OrderListBean {

            private int id;
            private String sn;
            private String delivererSupplierName;
            private String statusName;

            public int getId() {
                return id;
            }

            public String getSn() {
                return sn;
            }

            public String getDelivererSupplierName() {
                return delivererSupplierName;
            }

            public String getStatusName() {
                return statusName;
            }
        }
    }
}
