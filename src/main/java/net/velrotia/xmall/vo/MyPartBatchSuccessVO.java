/*
 * Response wrapper holding a single int count under data, which reads as 0 when absent.
 */
package net.velrotia.xmall.vo;

public class MyPartBatchSuccessVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int num;

        public int getNum() {
            return num;
        }
    }
}
