/*
 * Maps a paged server response about the user's recommender earnings: a data wrapper holding one
 * record with balances, sale and return totals, a month summary and a list of flow entries, plus a
 * hasNext flag for paging. Nested static beans mirror the JSON nesting, so each level is reached
 * by chaining getters from getData(). No field has a setter, so values can only be filled by
 * reflection-based deserialization such as Gson's. Any key absent from the JSON leaves objects
 * null and numbers zero or false.
 */
package net.velrotia.xmall.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyRecommenderDetailVO extends BaseVO {

    /**
     * Stays null if the response has no data key, so callers chaining getData().getRetList() must
     * check it first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private RetListBean retList;
        /**
         * Tells the caller whether another page exists; it reads false when the key is missing.
         */
        private boolean hasNext;

        public RetListBean getRetList() {
            return retList;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public static class RetListBean {

            private double redshellCanout;
            private String mobile;
            /**
             * Binds the JSON key msg to this field, so the Java name can differ; renaming the
             * field is harmless, but changing or removing the annotation stops the value from
             * being read.
             */
            @SerializedName("msg")
            private String msgX;
            /**
             * Null rather than empty when the key is absent, so iterate only after a null check.
             */
            private List<FcFlowListBean> fcFlowList;
            private double totalSaleAmount;
            private double totalReturnAmount;
            private double diamondBalance;
            private double redshellBalance;
            private MonthStatBean monthStat;

            public double getRedshellCanout() {
                return redshellCanout;
            }

            public String getMobile() {
                return mobile;
            }

            public String getMsgX() {
                return msgX;
            }

            public List<FcFlowListBean> getFcFlowList() {
                return fcFlowList;
            }

            public double getTotalSaleAmount() {
                return totalSaleAmount;
            }

            public double getTotalReturnAmount() {
                return totalReturnAmount;
            }

            public double getDiamondBalance() {
                return diamondBalance;
            }

            public double getRedshellBalance() {
                return redshellBalance;
            }

            public MonthStatBean getMonthStat() {
                return monthStat;
            }

            public static class FcFlowListBean {

                private double diamonds;
                private int flowId;
                private String name;
                private String optDate;
                private double redshell;

                public double getDiamonds() {
                    return diamonds;
                }

                public int getFlowId() {
                    return flowId;
                }

                public String getName() {
                    return name;
                }

                public String getOptDate() {
                    return optDate;
                }

                public double getRedshell() {
                    return redshell;
                }
            }

            public static class MonthStatBean {

                private double diamonds;
                private double redshell;

                public double getDiamonds() {
                    return diamonds;
                }

                public double getRedshell() {
                    return redshell;
                }
            }
        }
    }
}
