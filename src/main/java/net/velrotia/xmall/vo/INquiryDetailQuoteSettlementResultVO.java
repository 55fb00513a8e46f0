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

        public static class OrderBean {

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
