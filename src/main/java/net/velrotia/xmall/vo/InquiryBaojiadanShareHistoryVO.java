/*
 * Wraps a response whose data carries one string, content, exposed read-only through getContent.
 */
package net.velrotia.xmall.vo;

public class InquiryBaojiadanShareHistoryVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String content;

        public String getContent() {
            return content;
        }
    }
}
