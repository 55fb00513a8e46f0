package net.velrotia.xmall.vo;

import java.util.List;

public class ShopPingjiaVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private float afterSaleScore;
        private String content;
        private String memberName;
        private String memberUserIcon;
        private long reviewDate;
        private float serviceScore;
        private float techScore;

        public float getAfterSaleScore() {
            return afterSaleScore;
        }

        public String getContent() {
            return content;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getMemberUserIcon() {
            return memberUserIcon;
        }

        public long getReviewDate() {
            return reviewDate;
        }

        public float getServiceScore() {
            return serviceScore;
        }

        public float getTechScore() {
            return techScore;
        }
    }
}
