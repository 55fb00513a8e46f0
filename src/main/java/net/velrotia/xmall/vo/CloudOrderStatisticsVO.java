/*
 * Response holder carrying three order counts nested under data; each count is a primitive int, so
 * a missing key reads as 0 rather than null.
 */
package net.velrotia.xmall.vo;

public class CloudOrderStatisticsVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int completeNum;
        private int repairingNum;
        private int waitConfirmNum;

        public int getCompleteNum() {
            return completeNum;
        }

        public int getRepairingNum() {
            return repairingNum;
        }

        public int getWaitConfirmNum() {
            return waitConfirmNum;
        }
    }
}
