/*
 * Does not extend BaseVO. Its DataBean holds one payFlag, which reads false when absent.
 */
package net.velrotia.xmall.vo;

public class PayOrderStatusVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean payFlag;

        public boolean isPayFlag() {
            return payFlag;
        }
    }
}
