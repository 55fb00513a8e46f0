/*
 * Response wrapper whose DataBean holds one string field, aliapy, null when absent.
 */
package net.velrotia.xmall.vo;

public class PayTypeResultVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String aliapy;

        public String getAliapy() {
            return aliapy;
        }
    }
}
