/*
 * Response whose data carries a single url string, which is null when the key is absent.
 */
package net.velrotia.xmall.vo;

public class RuyibaoAccountRegisterVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
