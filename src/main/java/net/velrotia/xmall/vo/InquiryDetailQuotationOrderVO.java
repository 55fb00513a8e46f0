/*
 * Wraps a response whose data holds an order reduced to an int id and an sn string.
 */
package net.velrotia.xmall.vo;

public class InquiryDetailQuotationOrderVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private OrderBean order;

        public OrderBean getOrder() {
            return order;
        }

        /**
         * This class extends nothing, so it exposes only id and sn.
         */
        public static class OrderBean {

            private int id;
            private String sn;

            public int getId() {
                return id;
            }

            public String getSn() {
                return sn;
            }
        }
    }
}
