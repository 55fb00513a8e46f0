/*
 * Holds four order amount totals as getter-only doubles; none is computed from the others, and an
 * unfilled total reads as 0.0, so a missing value cannot be told from a zero amount.
 */
package net.velrotia.xmall.vo;

public class OrderStatVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private double totalAmount;
        private double cancelAmount;
        private double rejectAmount;
        private double returnAmount;

        public double getTotalAmount() {
            return totalAmount;
        }

        public double getCancelAmount() {
            return cancelAmount;
        }

        public double getRejectAmount() {
            return rejectAmount;
        }

        public double getReturnAmount() {
            return returnAmount;
        }
    }
}
