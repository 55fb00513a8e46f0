/*
 * Model of a paged withdrawal history: data holds retList entries and a hasNext flag. Each entry
 * records the apply and audit dates and the people involved as text, a draw amount, a memo, a
 * status name and a numeric status code.
 */
package net.velrotia.xmall.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyRecommenderCashOutHisVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<RetListBean> retList;
        /**
         * Primitive flag, so a missing value reads as false.
         */
        private boolean hasNext;

        public List<RetListBean> getRetList() {
            return retList;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public static class RetListBean {

            private String applyDate;
            private String applyMan;
            private String auditDate;
            private String auditMan;
            /**
             * Primitive double, so an absent amount reads as 0.0.
             */
            private double drawAmount;
            private String memo;
            private String statusName;
            /**
             * Gson maps the JSON key "status" to statusX; here the code is an int, unlike the
             * string status in the refund history model.
             */
            @SerializedName("status")
            private int statusX;

            public String getApplyDate() {
                return applyDate;
            }

            public String getApplyMan() {
                return applyMan;
            }

            public String getAuditDate() {
                return auditDate;
            }

            public String getAuditMan() {
                return auditMan;
            }

            public double getDrawAmount() {
                return drawAmount;
            }

            public String getMemo() {
                return memo;
            }

            public String getStatusName() {
                return statusName;
            }

            public int getStatusX() {
                return statusX;
            }
        }
    }
}
