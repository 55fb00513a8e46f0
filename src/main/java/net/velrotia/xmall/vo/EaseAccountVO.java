/*
 * Holds three account strings under data and does not extend BaseVO; a missing data object leaves
 * getData() returning null, so callers check before reading.
 */
package net.velrotia.xmall.vo;

public class EaseAccountVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String avatar;
        private String nickname;
        private String username;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUsername() {
            return username;
        }
    }
}
