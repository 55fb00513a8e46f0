/*
 * Reply wrapper for a page of articles. Data holds the list and a hasNext flag, and each
 * XiuArticle carries text fields, paths, a long creation date, a hit count and an id.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class XiuArticleVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<XiuArticle> articles;
        private boolean hasNext;

        public List<XiuArticle> getArticles() {
            return articles;
        }

        /**
         * Read as getHasNext rather than the isHasNext form used by the sibling paged wrappers.
         */
        public boolean getHasNext() {
            return hasNext;
        }
    }

    /**
     * Declared beside DataBean rather than inside it, so it is referenced as
     * XiuArticleVO.XiuArticle.
     */
    public static class XiuArticle {

        private String abstracts;
        private String chargeInfo;
        private String coverImage;
        private long createDate;
        private int hits;
        private int id;
        private String path;
        private String title;

        public String getAbstracts() {
            return abstracts;
        }

        public String getChargeInfo() {
            return chargeInfo;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public long getCreateDate() {
            return createDate;
        }

        public int getHits() {
            return hits;
        }

        /**
         * The only setter in the file; it lets callers change hits after the reply is loaded.
         */
        public void setHits(int hits) {
            this.hits = hits;
        }

        public int getId() {
            return id;
        }

        public String getPath() {
            return path;
        }

        public String getTitle() {
            return title;
        }
    }
}
