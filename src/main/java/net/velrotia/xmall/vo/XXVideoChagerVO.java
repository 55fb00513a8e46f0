/*
 * Reply wrapper for a page of articles. Data holds the list plus a hasNext flag, and each article
 * carries an id, title, abstract, cover image, path and a long purchaseDate.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class XXVideoChagerVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ArticlesBean> articles;
        private boolean hasNext;

        public List<ArticlesBean> getArticles() {
            return articles;
        }

        /**
         * Exposed as isHasNext; it is false when the reply leaves it out.
         */
        public boolean isHasNext() {
            return hasNext;
        }

        public static class ArticlesBean {

            private String abstracts;
            private String coverImage;
            private int id;
            private String path;
            /**
             * A long, not a formatted string, so callers must convert it for display.
             */
            private long purchaseDate;
            private String title;

            public String getAbstracts() {
                return abstracts;
            }

            public String getCoverImage() {
                return coverImage;
            }

            public int getId() {
                return id;
            }

            public String getPath() {
                return path;
            }

            public long getPurchaseDate() {
                return purchaseDate;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
