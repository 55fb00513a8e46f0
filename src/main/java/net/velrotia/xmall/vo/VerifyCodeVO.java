/*
 * Reply wrapper whose data holds a single code string, with no setter for it.
 */
package net.velrotia.xmall.vo;

public class VerifyCodeVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String code;

        public String getCode() {
            return code;
        }
    }
}
