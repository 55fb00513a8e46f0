package net.velrotia.wenda.bean;

/**
 * Parameters of a pushed "answer" message.
 */
public class QuestionAnswerHXVO {
    private String questionId;

    public String getQuestionId() {
        return questionId;
    }
}
