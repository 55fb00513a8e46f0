/*
 * Wraps a list of order rows. Each RetListBean carries an amount, two invoice type strings, an
 * order date, the ordering user, sN and supplierOrderId. It repeats a subset of the fields in
 * HangupBillDetailVO.DataBean.RetListBean but is a separate type, so the two are not assignable to
 * each other.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class HnagupBillSupplierVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<RetListBean> retList;

        public List<RetListBean> getRetList() {
            return retList;
        }

        public static class RetListBean {

            private double amount;
            private String invoiceType;
            private String invoiceType2;
            private long orderDate;
            private String orderUser;
            /**
             * Only the mixed-case sN field exists here, read by getSN. There is no lowercase sn
             * counterpart as in the detail bean.
             */
            private String sN;
            private int supplierOrderId;

            public double getAmount() {
                return amount;
            }

            public String getInvoiceType() {
                return invoiceType;
            }

            public String getInvoiceType2() {
                return invoiceType2;
            }

            public long getOrderDate() {
                return orderDate;
            }

            public String getOrderUser() {
                return orderUser;
            }

            public String getSN() {
                return sN;
            }

            public int getSupplierOrderId() {
                return supplierOrderId;
            }
        }
    }
}
