/*
 * Response holding one nested name string under data; data or realName may be null when its key is
 * absent.
 */
package net.velrotia.xmall.vo;

public class CloudQueryOwnerByPhone extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String realName;

        public String getRealName() {
            return realName;
        }
    }
}
