/*
 * Response whose data is a list of entries, each with content text, an imageList, memberName,
 * userIcon, reviewDate and score.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class ProductPingjiaVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String content;
        private List<String> imageList;
        private String memberName;
        /**
         * reviewDate is a long and score a float, and absent keys read as 0 for both, while an
         * absent imageList stays null rather than becoming an empty list.
         */
        private long reviewDate;
        private float score;
        private String userIcon;

        public String getContent() {
            return content;
        }

        public List<String> getImageList() {
            return imageList;
        }

        public String getMemberName() {
            return memberName;
        }

        public long getReviewDate() {
            return reviewDate;
        }

        public float getScore() {
            return score;
        }

        public String getUserIcon() {
            return userIcon;
        }
    }
}
