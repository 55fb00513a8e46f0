package net.velrotia.wenda.vo;

import java.util.List;

/**
 * A page of the comments on an answer.
 */
public class QuestionAnswersVO extends BaseVO {
    private QuestionAnswersData data;

    public QuestionAnswersData getData() {
        return data;
    }

    public static class QuestionAnswersData {
        private List<AnswerComment> answerComments;
        private boolean hasNext;

        public List<AnswerComment> getAnswerComments() {
            return answerComments;
        }

        public boolean isHasNext() {
            return hasNext;
        }
    }

    public static class AnswerComment {
        private QuestionListVO.User user;
        /** The user replied to; null for a comment on the answer itself. */
        private QuestionListVO.User toUser;
        private String content;
        private String modifyDateMsg;
        /** The reply being typed to this comment, kept while the input is closed. */
        private String interimContent;

        public QuestionListVO.User getUser() {
            return user;
        }

        public QuestionListVO.User getToUser() {
            return toUser;
        }

        public String getContent() {
            return content;
        }

        public String getModifyDateMsg() {
            return modifyDateMsg;
        }

        public String getInterimContent() {
            return interimContent;
        }

        public void setInterimContent(String interimContent) {
            this.interimContent = interimContent;
        }
    }
}
