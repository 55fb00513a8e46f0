/*
 * Response wrapper whose only payload is one parameterString, null when the response omits it.
 */
package net.velrotia.xmall.vo;

public class PayInitDataVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String parameterString;

        public String getParameterString() {
            return parameterString;
        }
    }
}
