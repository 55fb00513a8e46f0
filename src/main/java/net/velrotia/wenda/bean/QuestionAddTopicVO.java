package net.velrotia.wenda.bean;

import java.util.List;

/**
 * The chosen topics, sent as JSON; a new topic typed in by the user has the id "".
 */
public class QuestionAddTopicVO {
    private List<QuestionAddTopic> topics;

    public void setTopics(List<QuestionAddTopic> topics) {
        this.topics = topics;
    }

    public static class QuestionAddTopic {
        private String id;
        private String topicTitle;

        public void setId(String id) {
            this.id = id;
        }

        public String getTopicTitle() {
            return topicTitle;
        }

        public void setTopicTitle(String topicTitle) {
            this.topicTitle = topicTitle;
        }
    }
}
