/*
 * Holds the detail response for one bill. Its data combines a CentralCheckOrderInfoBean summary
 * with a list of RetListBean rows, a hasNext paging flag and a showPayBtn flag. Both nested beans
 * have only getters over private fields, so their values must be filled reflectively.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class HangupBillDetailVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private CentralCheckOrderInfoBean centralCheckOrderInfo;
        private List<RetListBean> retList;
        /**
         * Both flags are primitive booleans, so each reads false when never set.
         */
        private boolean hasNext;
        private boolean showPayBtn;

        public CentralCheckOrderInfoBean getCentralCheckOrderInfo() {
            return centralCheckOrderInfo;
        }

        public List<RetListBean> getRetList() {
            return retList;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public boolean isShowPayBtn() {
            return showPayBtn;
        }

        /**
         * Amounts and fees are doubles, while period, sn and lastPayDateStr stay as strings
         * exactly as received. createDate is a raw long with no conversion here.
         */
        public static class CentralCheckOrderInfoBean {

            private double amount;
            private long createDate;
            private String lastPayDateStr;
            private double leftUnPayAmount;
            private double overDueFees;
            private String period;
            private String sn;
            private double totalOverDueFees;
            private double totalPaidAmount;
            private double unpayAmount;
            /**
             * The field is isPaid, but its getter is isIsPaid, so callers must use that doubled
             * name.
             */
            private boolean isPaid;

            public double getAmount() {
                return amount;
            }

            public long getCreateDate() {
                return createDate;
            }

            public String getLastPayDateStr() {
                return lastPayDateStr;
            }

            public double getLeftUnPayAmount() {
                return leftUnPayAmount;
            }

            public double getOverDueFees() {
                return overDueFees;
            }

            public String getPeriod() {
                return period;
            }

            public String getSn() {
                return sn;
            }

            public double getTotalOverDueFees() {
                return totalOverDueFees;
            }

            public double getTotalPaidAmount() {
                return totalPaidAmount;
            }

            public double getUnpayAmount() {
                return unpayAmount;
            }

            public boolean isIsPaid() {
                return isPaid;
            }
        }

        /**
         * getSN returns sN and getSn returns sn. These are two separate fields whose names differ
         * only in case, so each holds its own value.
         */
        public static class RetListBean {

            private double amount;
            private int goNum;
            private double invoiceAmount;
            private String invoiceType;
            /**
             * invoiceType and invoiceType2 are independent strings, and nothing in this bean links
             * them.
             */
            private String invoiceType2;
            private double noInvoiceAmount;
            /**
             * orderDate is kept as a raw long, and any formatting is left to callers.
             */
            private long orderDate;
            private String orderUser;
            private String sN;
            private String sn;
            private String supplierName;
            /**
             * supplierOrderId is an int, unlike the string sn values, so it defaults to 0 when
             * unset.
             */
            private int supplierOrderId;

            public double getAmount() {
                return amount;
            }

            public int getGoNum() {
                return goNum;
            }

            public double getInvoiceAmount() {
                return invoiceAmount;
            }

            public String getInvoiceType() {
                return invoiceType;
            }

            public String getInvoiceType2() {
                return invoiceType2;
            }

            public double getNoInvoiceAmount() {
                return noInvoiceAmount;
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

            public String getSn() {
                return sn;
            }

            public String getSupplierName() {
                return supplierName;
            }

            public int getSupplierOrderId() {
                return supplierOrderId;
            }
        }
    }
}
