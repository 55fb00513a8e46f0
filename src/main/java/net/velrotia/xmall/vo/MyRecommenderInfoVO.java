/*
 * Holds one recommender summary record under data: a name, period amounts (diamonds, redshell,
 * sale and return) with running totals beside them, and a free-text summary. Only getters exist,
 * so the object is read-only once deserialized, and absent keys read as null or zero.
 */
package net.velrotia.xmall.vo;

public class MyRecommenderInfoVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private double diamonds;
        /**
         * A numeric date kept as a long; turning it into a calendar date is left to the caller.
         */
        private long fcDate;
        private String name;
        private double redshell;
        private double returnAmount;
        private double saleAmount;
        private String summary;
        private double totalDiamonds;
        private double totalRedshell;

        public double getDiamonds() {
            return diamonds;
        }

        public long getFcDate() {
            return fcDate;
        }

        public String getName() {
            return name;
        }

        public double getRedshell() {
            return redshell;
        }

        public double getReturnAmount() {
            return returnAmount;
        }

        public double getSaleAmount() {
            return saleAmount;
        }

        public String getSummary() {
            return summary;
        }

        public double getTotalDiamonds() {
            return totalDiamonds;
        }

        public double getTotalRedshell() {
            return totalRedshell;
        }
    }
}
