/*
 * Response whose data carries a status string and a url.
 */
package net.velrotia.xmall.vo;

import com.google.gson.annotations.SerializedName;

public class RuyibaoCheckVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Gson reads the JSON key "status" into statusX; the Java name can change, but the
         * annotation value must keep matching the key.
         */
        @SerializedName("status")
        private String statusX;
        private String url;

        public String getStatusX() {
            return statusX;
        }

        public String getUrl() {
            return url;
        }
    }
}
