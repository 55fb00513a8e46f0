/*
 * Response wrapper for a payment request. Its DataBean carries a payment serial, a request URL and
 * method, and the request parameters both as one string and as a map.
 */
package net.velrotia.xmall.vo;

import java.util.Map;

public class PamentKuaiqianVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String paymentSn;
        private String parameterString;
        // Raw: the payment screens read it as Map<String, Object>, MyCreditBuyActivity as Map<String, String>.
        private Map parameters;
        private String requestUrl;
        private String requestMethod;

        public String getPaymentSn() {
            return paymentSn;
        }

        public String getParameterString() {
            return parameterString;
        }

        /**
         * Returns the raw map as stored. Each caller's cast is unchecked, so a wrong key or value
         * type fails only when an entry is read.
         */
        public Map getParameters() {
            return parameters;
        }

        public String getRequestUrl() {
            return requestUrl;
        }

        public String getRequestMethod() {
            return requestMethod;
        }
    }
}
