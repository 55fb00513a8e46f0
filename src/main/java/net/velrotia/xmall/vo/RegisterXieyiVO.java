/*
 * Response whose data carries one valueUrl string, which stays null if the key is absent.
 */
package net.velrotia.xmall.vo;

public class RegisterXieyiVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String valueUrl;

        public String getValueUrl() {
            return valueUrl;
        }
    }
}
