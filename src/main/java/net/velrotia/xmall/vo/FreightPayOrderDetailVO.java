/*
 * Response describing one freight order reached through data.freightOrder, with money fields,
 * counts, status strings and a list of per-product rows. The order and each row both carry pkgNum
 * and productQuantity; nothing here checks that the order's values equal the sum over productList.
 * Money amounts are doubles and createDate is a long, all reading 0 when absent.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class FreightPayOrderDetailVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private FreightOrderBean freightOrder;

        public FreightOrderBean getFreightOrder() {
            return freightOrder;
        }

        public static class FreightOrderBean {

            /**
             * Money fields are double, so decimal amounts carry binary rounding; for example 0.1
             * plus 0.2 yields 0.30000000000000004, so round before showing or comparing.
             */
            private double collectMoneyAmount;
            private long createDate;
            private double freight;
            private double freightBalance;
            private double offlinePayFreight;
            private double onlineFreight;
            private int pkgNum;
            private int productQuantity;
            private String sn;
            /**
             * status holds the raw value while statusName is a separate string; nothing here
             * derives one from the other.
             */
            private String status;
            private String statusName;
            private String type;
            /**
             * Null when the key is missing; the getter returns the stored list itself.
             */
            private List<ProductListBean> productList;

            public double getCollectMoneyAmount() {
                return collectMoneyAmount;
            }

            public long getCreateDate() {
                return createDate;
            }

            public double getFreight() {
                return freight;
            }

            public double getFreightBalance() {
                return freightBalance;
            }

            public double getOfflinePayFreight() {
                return offlinePayFreight;
            }

            public double getOnlineFreight() {
                return onlineFreight;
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

            public String getStatus() {
                return status;
            }

            public String getStatusName() {
                return statusName;
            }

            public String getType() {
                return type;
            }

            public List<ProductListBean> getProductList() {
                return productList;
            }

            public static class ProductListBean {

                private String freightPaymentTypeName;
                /**
                 * int flag rather than boolean; it holds whatever the response sends, with 0 when
                 * absent.
                 */
                private int isCollectMoney;
                private String orderItemSn;
                private String paymentMethodName;
                /**
                 * Per-row counts, independent of the order-level pkgNum and productQuantity.
                 */
                private int pkgNum;
                private String productName;
                private int productQuantity;

                public String getFreightPaymentTypeName() {
                    return freightPaymentTypeName;
                }

                public int getIsCollectMoney() {
                    return isCollectMoney;
                }

                public String getOrderItemSn() {
                    return orderItemSn;
                }

                public String getPaymentMethodName() {
                    return paymentMethodName;
                }

                public int getPkgNum() {
                    return pkgNum;
                }

                public String getProductName() {
                    return productName;
                }

                public int getProductQuantity() {
                    return productQuantity;
                }
            }
        }
    }
}
