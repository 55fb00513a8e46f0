package net.velrotia.xmall.vo;

public class AppVersionVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends net.velrotia.xmall.bean.AppVersion {
    }
}
