/*
 * Response wrapper pairing a nullable Integer material id with a stockOut flag that defaults to
 * false.
 */
package net.velrotia.xmall.vo;

public class PartBhStorageVO extends BaseVO {

    private PartBhStorage data;

    public PartBhStorage getData() {
        return data;
    }

    public static class PartBhStorage {

        private Integer materialId;
        private boolean stockOut;

        /**
         * Null when absent, and unboxing it into an int throws.
         */
        public Integer getMaterialId() {
            return materialId;
        }

        public boolean getStockOut() {
            return stockOut;
        }
    }
}
