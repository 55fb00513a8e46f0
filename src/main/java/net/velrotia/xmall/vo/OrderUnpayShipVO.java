/*
 * Holds a list of orders together with unpaid-order statistics: unPayShipOrderStat gives an
 * overdue count, overdue and unpaid totals and the serial numbers of unpaid orders, while
 * orderList carries each order's amount, date, serial number, chain shop, creator and supplier.
 * All fields are getter-only, so values stay at Java defaults (null, 0, false) until filled from
 * outside.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class OrderUnpayShipVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private UnPayShipOrderStatBean unPayShipOrderStat;
        private List<OrderListBean> orderList;
        /**
         * The field name begins with is, so the getter is isIsCanSelectChainShops; a caller
         * looking for isCanSelectChainShops will not find it.
         */
        private boolean isCanSelectChainShops;

        public UnPayShipOrderStatBean getUnPayShipOrderStat() {
            return unPayShipOrderStat;
        }

        public List<OrderListBean> getOrderList() {
            return orderList;
        }

        public boolean isIsCanSelectChainShops() {
            return isCanSelectChainShops;
        }

        public static class UnPayShipOrderStatBean {

            /**
             * overDueNum is a separate count, not derived from unPayList or the totals, so it can
             * disagree with unPayList.size().
             */
            private int overDueNum;
            private double totalOverDueAmount;
            private double totalUnPayAmount;
            private List<UnPayListBean> unPayList;

            public int getOverDueNum() {
                return overDueNum;
            }

            public double getTotalOverDueAmount() {
                return totalOverDueAmount;
            }

            public double getTotalUnPayAmount() {
                return totalUnPayAmount;
            }

            public List<UnPayListBean> getUnPayList() {
                return unPayList;
            }

            /**
             * Only the serial number of each unpaid order is kept; any match to an orderList entry
             * has to go through OrderListBean.sn.
             */
            public static class UnPayListBean {

                private String sn;

                public String getSn() {
                    return sn;
                }
            }
        }

        public static class OrderListBean {

            private double actualPayAmount;
            private String chainShopName;
            private String createUser;
            private List<FhOrderListBean> fhOrderList;
            /**
             * orderDate is a raw long; no conversion to a date happens here.
             */
            private long orderDate;
            private String sn;
            private SupplierInfoBean supplierInfo;

            public double getActualPayAmount() {
                return actualPayAmount;
            }

            public String getChainShopName() {
                return chainShopName;
            }

            public String getCreateUser() {
                return createUser;
            }

            public List<FhOrderListBean> getFhOrderList() {
                return fhOrderList;
            }

            public long getOrderDate() {
                return orderDate;
            }

            public String getSn() {
                return sn;
            }

            public SupplierInfoBean getSupplierInfo() {
                return supplierInfo;
            }

            public static class SupplierInfoBean {

                private String supplierName;

                public String getSupplierName() {
                    return supplierName;
                }
            }
        }
    }
}
