package net.velrotia.wenda.vo;

import java.util.List;

/**
 * Topics found for the "good at" list, each marked whether the user has it already.
 */
public class TopicGoodAtListVO extends BaseVO {
    private TopicListData data;

    public TopicListData getData() {
        return data;
    }

    public static class TopicListData {
        private List<Topic> topics;

        public List<Topic> getTopics() {
            return topics;
        }
    }

    public static class Topic {
        /** Null for a new topic typed in by the user. */
        private Integer id;
        private String topicTitle;
        /** 1 when the topic is already in the user's list. */
        private int isGoodAt;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getTopicTitle() {
            return topicTitle;
        }

        public void setTopicTitle(String topicTitle) {
            this.topicTitle = topicTitle;
        }

        public int getIsGoodAt() {
            return isGoodAt;
        }

        public void setIsGoodAt(int isGoodAt) {
            this.isGoodAt = isGoodAt;
        }
    }
}
