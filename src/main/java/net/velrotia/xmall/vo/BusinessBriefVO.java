/*
 * Response model with a short business summary: a block message, a balance and a count of unviewed
 * enquiries.
 */
package net.velrotia.xmall.vo;

public class BusinessBriefVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String appBlockMsg;
        /**
         * Primitive double, so an absent balance reads as 0.0.
         */
        private double garageBalance;
        private int unViewEnquiryNum;

        public String getAppBlockMsg() {
            return appBlockMsg;
        }

        public double getGarageBalance() {
            return garageBalance;
        }

        public int getUnViewEnquiryNum() {
            return unViewEnquiryNum;
        }
    }
}
