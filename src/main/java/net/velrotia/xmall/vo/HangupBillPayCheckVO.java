/*
 * Wraps a response whose data carries one double, thirdPayAmount, read through getThirdPayAmount;
 * it is 0.0 when never set.
 */
package net.velrotia.xmall.vo;

public class HangupBillPayCheckVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private double thirdPayAmount;

        public double getThirdPayAmount() {
            return thirdPayAmount;
        }
    }
}
