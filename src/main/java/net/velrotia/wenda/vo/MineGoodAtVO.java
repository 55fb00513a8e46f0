/*
 * Reply holding, under data, a list of topics with id, title, description and picture, plus the
 * mine flag, which is false when absent.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * A user's "good at" topics; mine tells whether they are the current user's own.
 */
public class MineGoodAtVO extends BaseVO {
    private MineGoodAtData data;

    public MineGoodAtData getData() {
        return data;
    }

    public static class MineGoodAtData {
        private List<GoodTopic> topics;
        private boolean mine;

        public List<GoodTopic> getTopics() {
            return topics;
        }

        public boolean isMine() {
            return mine;
        }
    }

    public static class GoodTopic {
        /**
         * An Integer rather than an int, so a missing id reads as null instead of 0, and unboxing
         * it then throws.
         */
        private Integer id;
        private String topicTitle;
        private String topicDescription;
        private String topicPic;

        public Integer getId() {
            return id;
        }

        public String getTopicTitle() {
            return topicTitle;
        }

        public String getTopicDescription() {
            return topicDescription;
        }

        public String getTopicPic() {
            return topicPic;
        }
    }
}
