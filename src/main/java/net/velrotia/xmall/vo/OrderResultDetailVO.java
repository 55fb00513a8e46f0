/*
 * Holds the outcome of a return request for one item as getter-only fields: requested and
 * confirmed return quantities, amounts, the resolve result with its message, and two dates kept as
 * raw long values. No method relates the fields to each other, so for example
 * confirmReturnQuantity is not checked against returnQuantity or quantity, and any unit for the
 * dates is decided by whoever reads them.
 */
package net.velrotia.xmall.vo;

public class OrderResultDetailVO extends BaseVO {

    private OrderResultDetail data;

    public OrderResultDetail getData() {
        return data;
    }

    public static class OrderResultDetail {

        private long completeDate;
        private int confirmReturnQuantity;
        private String prdName;
        private double price;
        private int quantity;
        private String resolveReason;
        private String resolveResult;
        private String resolveResultMsg;
        private double returnAmount;
        private long returnDate;
        private int returnQuantity;
        private String returnReason;
        private double rfAmount;
        /**
         * Primitive boolean, so an unfilled value reads as false rather than null, and callers
         * cannot tell a missing flag from an explicit false.
         */
        private boolean showAppealBtn;

        public long getCompleteDate() {
            return completeDate;
        }

        public int getConfirmReturnQuantity() {
            return confirmReturnQuantity;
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

        public String getResolveReason() {
            return resolveReason;
        }

        public String getResolveResult() {
            return resolveResult;
        }

        public String getResolveResultMsg() {
            return resolveResultMsg;
        }

        public double getReturnAmount() {
            return returnAmount;
        }

        public long getReturnDate() {
            return returnDate;
        }

        public int getReturnQuantity() {
            return returnQuantity;
        }

        public String getReturnReason() {
            return returnReason;
        }

        public double getRfAmount() {
            return rfAmount;
        }

        public boolean isShowAppealBtn() {
            return showAppealBtn;
        }
    }
}
