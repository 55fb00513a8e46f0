package net.velrotia.xmall.vo;

import java.util.List;

public class AreaRuyibaoVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<AreaListBean> areaList;

        public List<AreaListBean> getAreaList() {
            return areaList;
        }

        public static class AreaListBean {

            private String code;
            private String name;
            private boolean isHasNextLevel;

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }

            public boolean isIsHasNextLevel() {
                return isHasNextLevel;
            }
        }
    }
}
