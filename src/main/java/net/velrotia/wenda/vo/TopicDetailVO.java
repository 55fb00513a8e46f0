/*
 * Holds the topic page reply. data carries the topic's title, description and follow flag, a list
 * of related topics, one page of questions in QuestionListVO's row form, and a hasNext flag for
 * paging. Related topics reuse the Serializable Topics type. No field has a setter.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * A topic with its related topics and one page of its questions.
 */
public class TopicDetailVO extends BaseVO {
    private TopicDetail data;

    public TopicDetail getData() {
        return data;
    }

    public static class TopicDetail {
        private TopicVO topic;
        private List<QuestionListVO.Topics> relatedTopics;
        private List<QuestionListVO.Question> questions;
        /**
         * True when more questions follow and false on the last page.
         */
        private boolean hasNext;

        public TopicVO getTopic() {
            return topic;
        }

        public List<QuestionListVO.Topics> getRelatedTopics() {
            return relatedTopics;
        }

        public List<QuestionListVO.Question> getQuestions() {
            return questions;
        }

        public boolean isHasNext() {
            return hasNext;
        }
    }

    public static class TopicVO {
        private String topicTitle;
        private String topicDescription;
        /** 1 when the user follows the topic. */
        private int topicFocus;

        public String getTopicTitle() {
            return topicTitle;
        }

        public String getTopicDescription() {
            return topicDescription;
        }

        public int getTopicFocus() {
            return topicFocus;
        }
    }
}
