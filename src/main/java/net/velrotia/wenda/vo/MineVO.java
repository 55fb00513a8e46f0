/*
 * Reply whose data wraps a single user object with profile text and counters. Every value, counts
 * included, arrives as a string, so screens can show them directly but must parse any they compute
 * with.
 */
package net.velrotia.wenda.vo;

/**
 * A Q&A user's profile and counters.
 */
public class MineVO extends BaseVO {
    private MineUserVO data;

    public MineUserVO getData() {
        return data;
    }

    public static class MineUserVO {
        /**
         * Adds the user level of the reply, so a profile is read through getData().getUser().
         */
        private MineUser user;

        public MineUser getUser() {
            return user;
        }
    }

    public static class MineUser {
        /**
         * Each field stays null when the reply leaves it out, since nothing here sets defaults.
         */
        private String userName;
        private String groupName;
        private String image;
        private String province;
        private String city;
        /**
         * Reputation, coins and the counts that follow are strings, and a missing one is null, not
         * "0".
         */
        private String reputation;
        private String coins;
        private String questionsNum;
        private String questionsFocusNum;
        private String topicsNum;
        private String goodAtTopicsNum;
        private String vehiclesNum;
        /** HTML. */
        private String goodAtTopicsMsg;

        public String getUserName() {
            return userName;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getImage() {
            return image;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getReputation() {
            return reputation;
        }

        public String getCoins() {
            return coins;
        }

        public String getQuestionsNum() {
            return questionsNum;
        }

        public String getQuestionsFocusNum() {
            return questionsFocusNum;
        }

        public String getTopicsNum() {
            return topicsNum;
        }

        public String getGoodAtTopicsNum() {
            return goodAtTopicsNum;
        }

        public String getVehiclesNum() {
            return vehiclesNum;
        }

        public String getGoodAtTopicsMsg() {
            return goodAtTopicsMsg;
        }
    }
}
