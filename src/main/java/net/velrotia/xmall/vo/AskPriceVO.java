package net.velrotia.xmall.vo;

public class AskPriceVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private Inquerys inquerys;

        public Inquerys getInquerys() {
            return inquerys;
        }
    }

    public static class Inquerys {

        private boolean success;

        public boolean isSuccess() {
            return success;
        }
    }
}
