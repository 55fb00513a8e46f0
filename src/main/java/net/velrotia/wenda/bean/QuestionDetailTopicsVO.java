package net.velrotia.wenda.bean;

import java.io.Serializable;
import java.util.List;

import net.velrotia.wenda.vo.QuestionListVO;

/**
 * A question's id and topics, handed to the topic editor as an intent extra.
 */
public class QuestionDetailTopicsVO implements Serializable {
    private String questionId;
    private List<QuestionListVO.Topics> topicsList;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public List<QuestionListVO.Topics> getTopicsList() {
        return topicsList;
    }

    public void setTopicsList(List<QuestionListVO.Topics> topicsList) {
        this.topicsList = topicsList;
    }
}
