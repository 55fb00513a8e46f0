/*
 * Holds the users who may be invited to answer a question. data wraps one list of InviteUser
 * entries, each with an id, a name, a group, a text of the topics the user is good at, and an
 * image. The isInitedAnswer flag marks the users already invited. No field has a setter, so every
 * field is read-only here.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * Users who can be invited to answer a question.
 */
public class QuestionInviteVO extends BaseVO {
    private InviteData data;

    public InviteData getData() {
        return data;
    }

    public static class InviteData {
        private List<InviteUser> users;

        public List<InviteUser> getUsers() {
            return users;
        }
    }

    public static class InviteUser {
        private String userId;
        private String userName;
        private String groupName;
        private String goodAtTopicsMsg;
        private String image;
        /** 1 when already invited. */
        private int isInitedAnswer;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getGoodAtTopicsMsg() {
            return goodAtTopicsMsg;
        }

        public String getImage() {
            return image;
        }

        public int getIsInitedAnswer() {
            return isInitedAnswer;
        }
    }
}
