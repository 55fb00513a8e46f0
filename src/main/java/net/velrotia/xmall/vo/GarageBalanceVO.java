/*
 * Response wrapping a single double balance under data; absent data makes getData() return null,
 * and an absent balance reads 0.0.
 */
package net.velrotia.xmall.vo;

public class GarageBalanceVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private double garageBalance;

        public double getGarageBalance() {
            return garageBalance;
        }
    }
}
