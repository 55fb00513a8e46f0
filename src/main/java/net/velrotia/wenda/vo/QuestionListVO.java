/*
 * Holds one page of questions and defines shared types that the other replies reuse. User, Answer
 * and Topics also appear in the question detail, comment, topic and vehicle replies. Each Question
 * row carries its asker, its hot and last answers in short form, and its counts, and hasNext tells
 * whether another page exists. No field has a setter.
 */
package net.velrotia.wenda.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A page of questions.
 */
public class QuestionListVO extends BaseVO {
    private QuestionListData data;

    public QuestionListData getData() {
        return data;
    }

    public static class QuestionListData {
        private List<Question> questions;
        /**
         * True when another page follows and false on the last page, where paging stops.
         */
        private boolean hasNext;

        public List<Question> getQuestions() {
            return questions;
        }

        public boolean isHasNext() {
            return hasNext;
        }
    }

    public static class Question {
        private int id;
        private String title;
        private String detail;
        /**
         * An Integer rather than an int, so a missing bounty reads null instead of 0. Callers must
         * check it before unboxing, or they get a NullPointerException.
         */
        private Integer bountyCoin;
        private String vehicleName;
        private int agreeAgainstCount;
        private int answerCount;
        /** 1 when the asker stays anonymous. */
        private int anonymous;
        private String createDateMsg;
        private User user;
        /**
         * Both answers use the short Answer form below, which holds only the user name, the
         * content and the date.
         */
        private Answer hotAnswer;
        private Answer lastAnswer;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }

        public Integer getBountyCoin() {
            return bountyCoin;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public int getAgreeAgainstCount() {
            return agreeAgainstCount;
        }

        public int getAnswerCount() {
            return answerCount;
        }

        public int getAnonymous() {
            return anonymous;
        }

        public String getCreateDateMsg() {
            return createDateMsg;
        }

        public User getUser() {
            return user;
        }

        public Answer getHotAnswer() {
            return hotAnswer;
        }

        public Answer getLastAnswer() {
            return lastAnswer;
        }
    }

    /** The hot or the last answer shown in a question row. */
    public static class Answer {
        private String userName;
        private String answerContent;
        private String createDateMsg;

        public String getUserName() {
            return userName;
        }

        public String getAnswerContent() {
            return answerContent;
        }

        public String getCreateDateMsg() {
            return createDateMsg;
        }
    }

    /** A Q&A user as shown beside questions, answers and comments. */
    public static class User {
        /**
         * An int here, while InviteUser keeps its userId as a String.
         */
        private int userId;
        private String userName;
        private String groupName;
        private String image;

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getImage() {
            return image;
        }
    }

    /** A topic of a question; travels inside QuestionDetailTopicsVO as an intent extra. */
    public static class Topics implements Serializable {
        private int id;
        private String topicTitle;

        public int getId() {
            return id;
        }

        public String getTopicTitle() {
            return topicTitle;
        }
    }
}
