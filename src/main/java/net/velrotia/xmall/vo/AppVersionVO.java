package net.velrotia.xmall.vo;

public class AppVersionVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String downUrl;
        private String forcedUpdate;
        private String versionName;
        private int versionNum;

        public String getDownUrl() {
            return downUrl;
        }

        public String getForcedUpdate() {
            return forcedUpdate;
        }

        public String getVersionName() {
            return versionName;
        }

        public int getVersionNum() {
            return versionNum;
        }
    }
}
