/*
 * Returns two token strings, newToken and optToken, nested under data and read through getters
 * only.
 */
package net.velrotia.xmall.vo;

public class TokenRefreshVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String newToken;
        private String optToken;

        public String getNewToken() {
            return newToken;
        }

        public String getOptToken() {
            return optToken;
        }
    }
}
