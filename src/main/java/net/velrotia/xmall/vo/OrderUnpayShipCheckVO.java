/*
 * Holds a status and message pair under data.
 */
package net.velrotia.xmall.vo;

import com.google.gson.annotations.SerializedName;

public class OrderUnpayShipCheckVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Gson binds the JSON keys status and msg to these fields through the annotations, so the
         * Java fields can be renamed freely but the annotation values must keep matching the keys.
         */
        @SerializedName("status")
        private String statusX;
        @SerializedName("msg")
        private String msgX;

        public String getStatusX() {
            return statusX;
        }

        public String getMsgX() {
            return msgX;
        }
    }
}
