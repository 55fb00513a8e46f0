/*
 * Response wrapper carrying a success flag and a result message nested under data.
 */
package net.velrotia.xmall.vo;

import com.google.gson.annotations.SerializedName;

public class LoginVerifyCodeVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Gson reads the JSON key "success" into successX, so the field can be renamed freely but
         * the annotation value must still match the key.
         */
        @SerializedName("success")
        private boolean successX;
        private String resultMsg;

        public boolean isSuccessX() {
            return successX;
        }

        public String getResultMsg() {
            return resultMsg;
        }
    }
}
