/*
 * Model of a refund history list: data holds retList, whose entries each carry an applied amount,
 * applicant, creation time, memo, order number, payer name, payment channel, a raw status string
 * and an ExtendBean holding a readable status name.
 */
package net.velrotia.xmall.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyApplyRefundHistoryVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<RetListBean> retList;

        public List<RetListBean> getRetList() {
            return retList;
        }

        public static class RetListBean {

            private double applyAmount;
            private String applyName;
            /**
             * Primitive long, so an absent time reads as 0 rather than null.
             */
            private long createDate;
            /**
             * May be null, so reading getExtend().getStatusName() needs a null check first.
             */
            private ExtendBean extend;
            private String memo;
            private String orderSn;
            private String orderUserName;
            private String paymentChannel;
            /**
             * Gson fills statusX from the JSON key "status"; the raw status string sits here while
             * its display name sits in extend.statusName.
             */
            @SerializedName("status")
            private String statusX;

            public double getApplyAmount() {
                return applyAmount;
            }

            public String getApplyName() {
                return applyName;
            }

            public long getCreateDate() {
                return createDate;
            }

            public ExtendBean getExtend() {
                return extend;
            }

            public String getMemo() {
                return memo;
            }

            public String getOrderSn() {
                return orderSn;
            }

            public String getOrderUserName() {
                return orderUserName;
            }

            public String getPaymentChannel() {
                return paymentChannel;
            }

            public String getStatusX() {
                return statusX;
            }

            public static class ExtendBean {

                private String statusName;

                public String getStatusName() {
                    return statusName;
                }
            }
        }
    }
}
