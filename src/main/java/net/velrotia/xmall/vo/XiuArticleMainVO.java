/*
 * Reply wrapper whose data is a list of article entries, each carrying only a title string.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class XiuArticleMainVO extends BaseVO {

    private List<XiuArticle> data;

    public List<XiuArticle> getData() {
        return data;
    }

    public static class XiuArticle {

        private String title;

        public String getTitle() {
            return title;
        }
    }
}
