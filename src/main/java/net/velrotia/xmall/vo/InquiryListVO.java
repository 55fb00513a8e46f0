/*
 * Response carrying a list of inquiry summaries, each with expiry values, an id, item, notify and
 * quoted counts, and a title.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquiryListVO extends BaseVO {

    private List<InquiryListDataVO> data;

    public List<InquiryListDataVO> getData() {
        return data;
    }

    public static class InquiryListDataVO {

        private long expireDate;
        private int expireSeconds;
        private int id;
        private int itemCount;
        private int notifyCount;
        private int quotedCount;
        private String title;

        public long getExpireDate() {
            return expireDate;
        }

        public int getExpireSeconds() {
            return expireSeconds;
        }

        /**
         * expireSeconds is the only field with a setter, so code holding an item can replace it
         * after filling. expireDate keeps its filled value, so the two can drift apart.
         */
        public void setExpireSeconds(int expireSeconds) {
            this.expireSeconds = expireSeconds;
        }

        public int getId() {
            return id;
        }

        public int getItemCount() {
            return itemCount;
        }

        public int getNotifyCount() {
            return notifyCount;
        }

        public int getQuotedCount() {
            return quotedCount;
        }

        public String getTitle() {
            return title;
        }
    }
}
