package net.velrotia.xmall.vo;

import java.util.List;

public class AreaVO extends BaseVO {

    private AreaList data;

    public AreaList getData() {
        return data;
    }

    public static class AreaDetail {

        private int id;
        private String name;
        private boolean leaf;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isLeaf() {
            return leaf;
        }
    }

    public static class AreaList {

        private List<AreaDetail> areaList;
        private boolean hasNextLevel;

        public List<AreaDetail> getAreaList() {
            return areaList;
        }

        public boolean isHasNextLevel() {
            return hasNextLevel;
        }
    }
}
