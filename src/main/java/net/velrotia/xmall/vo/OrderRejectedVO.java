/*
 * Holds the details of one rejected order item as getter-only fields under data: product name,
 * unit price, quantity, the audit result and reason text, a garage amount and the reject order id,
 * with no check tying price and quantity to either amount.
 */
package net.velrotia.xmall.vo;

public class OrderRejectedVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String auditResult;
        private double garageAmount;
        private String prdName;
        private double price;
        private int quantity;
        private String reason;
        private int rejectOrderId;

        public String getAuditResult() {
            return auditResult;
        }

        public double getGarageAmount() {
            return garageAmount;
        }

        public String getPrdName() {
            return prdName;
        }

        public double getPrice() {
            return price;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getReason() {
            return reason;
        }

        public int getRejectOrderId() {
            return rejectOrderId;
        }
    }
}
