/*
 * Holds the question detail reply: data carries the question, its edit permission, one page of
 * answers and a hasNext flag that says whether another page exists. The bodies of both the
 * question and its answers arrive as JSON text that is parsed into QuestionContentVO blocks.
 * Users, topics and the last answer reuse the nested types of QuestionListVO. The only setters are
 * the question's follow flag and an answer's vote fields, so those are the only values that can
 * change here after the reply is read.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * A question with one page of its answers.
 */
public class QuestionDetailVO extends BaseVO {
    private QuestionDetail data;

    public QuestionDetail getData() {
        return data;
    }

    public static class QuestionDetail {
        private Question question;
        private PermissionQuestion permissions;
        private List<Answer> answers;
        /**
         * True when a later page of answers exists and false on the last page, where paging stops.
         */
        private boolean hasNext;

        public Question getQuestion() {
            return question;
        }

        public PermissionQuestion getPermissions() {
            return permissions;
        }

        public List<Answer> getAnswers() {
            return answers;
        }

        public boolean isHasNext() {
            return hasNext;
        }
    }

    public static class Question {
        private int id;
        private String title;
        /** JSON array of QuestionContentVO blocks. */
        private String detail;
        private int bountyCoin;
        private int anonymous;
        private QuestionListVO.User user;
        private String createDateMsg;
        private int focusCount;
        private int viewCount;
        private int answerCount;
        /**
         * Uses the short QuestionListVO.Answer form, so it carries only the answerer's name, the
         * content and the date, with no ids or votes.
         */
        private QuestionListVO.Answer lastAnswer;
        private String vehicleId;
        private String vehicleName;
        /**
         * Each entry is a Serializable QuestionListVO.Topics.
         */
        private List<QuestionListVO.Topics> topics;
        /** 0 none, 1 agreed, -1 against. */
        private int voteValue;
        private int agreeCount;
        private int againstCount;
        /** 1 when the user follows the question. */
        private int isFocused;
        /**
         * An Integer rather than an int, so it can be null, while the int fields here read 0 when
         * nothing sets them.
         */
        private Integer bestAnswerId;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }

        public int getBountyCoin() {
            return bountyCoin;
        }

        public int getAnonymous() {
            return anonymous;
        }

        public QuestionListVO.User getUser() {
            return user;
        }

        public String getCreateDateMsg() {
            return createDateMsg;
        }

        public int getFocusCount() {
            return focusCount;
        }

        public int getViewCount() {
            return viewCount;
        }

        public int getAnswerCount() {
            return answerCount;
        }

        public QuestionListVO.Answer getLastAnswer() {
            return lastAnswer;
        }

        public String getVehicleId() {
            return vehicleId;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public List<QuestionListVO.Topics> getTopics() {
            return topics;
        }

        public int getVoteValue() {
            return voteValue;
        }

        public int getAgreeCount() {
            return agreeCount;
        }

        public int getAgainstCount() {
            return againstCount;
        }

        public int getIsFocused() {
            return isFocused;
        }

        /**
         * The only setter on Question, so the follow state can be changed locally, for example to
         * 1 after following, without reloading the detail.
         */
        public void setIsFocused(int isFocused) {
            this.isFocused = isFocused;
        }

        public Integer getBestAnswerId() {
            return bestAnswerId;
        }
    }

    public static class PermissionQuestion {
        /**
         * When this is false, questionEditContent holds the text to show.
         */
        private boolean questionEdit;
        /** Why editing is refused. */
        private String questionEditContent;

        public boolean isQuestionEdit() {
            return questionEdit;
        }

        public String getQuestionEditContent() {
            return questionEditContent;
        }
    }

    public static class Answer {
        /**
         * An Integer, unlike Question.id, so comparing it with bestAnswerId needs equals. Using ==
         * compares references, which can fail for values outside the small Integer cache.
         */
        private Integer id;
        private QuestionListVO.User user;
        /** JSON array of QuestionContentVO blocks. */
        private String answerContent;
        private String createDateMsg;
        private int commentCount;
        private int voteValue;
        private int agreeCount;
        private int againstCount;

        public Integer getId() {
            return id;
        }

        public QuestionListVO.User getUser() {
            return user;
        }

        public String getAnswerContent() {
            return answerContent;
        }

        public String getCreateDateMsg() {
            return createDateMsg;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public int getVoteValue() {
            return voteValue;
        }

        /**
         * This setter and setAgreeCount and setAgainstCount are the only setters on Answer. They
         * let a vote be shown without reloading, so the vote and the two counts should be changed
         * together.
         */
        public void setVoteValue(int voteValue) {
            this.voteValue = voteValue;
        }

        public int getAgreeCount() {
            return agreeCount;
        }

        public void setAgreeCount(int agreeCount) {
            this.agreeCount = agreeCount;
        }

        public int getAgainstCount() {
            return againstCount;
        }

        public void setAgainstCount(int againstCount) {
            this.againstCount = againstCount;
        }
    }
}
