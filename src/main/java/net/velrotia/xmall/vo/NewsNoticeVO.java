/*
 * Carries a single article URL; unlike its siblings it does not extend BaseVO.
 */
package net.velrotia.xmall.vo;

public class NewsNoticeVO {

    private String articleUrl;

    public String getArticleUrl() {
        return articleUrl;
    }
}
