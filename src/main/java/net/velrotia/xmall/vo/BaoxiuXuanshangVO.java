package net.velrotia.xmall.vo;

import java.util.List;

public class BaoxiuXuanshangVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String desc;
        private String name;
        private String value;

        public String getDesc() {
            return desc;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
