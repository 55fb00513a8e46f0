/*
 * Holds a list of topics: data wraps Topic entries with an id, a title, a description and a
 * picture. Id and title have setters, so code can build a Topic for a title the user types and
 * leave its id null. Description and picture stay read-only.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * A list of topics.
 */
public class TopicListVO extends BaseVO {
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
        private String topicDescription;
        private String topicPic;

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

        public String getTopicDescription() {
            return topicDescription;
        }

        public String getTopicPic() {
            return topicPic;
        }
    }
}
