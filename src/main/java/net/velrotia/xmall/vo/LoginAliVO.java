/*
 * Response wrapper whose payload is a single result string nested under data; getData returns null
 * until data is filled.
 */
package net.velrotia.xmall.vo;

public class LoginAliVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String resultContent;

        public String getResultContent() {
            return resultContent;
        }
    }
}
