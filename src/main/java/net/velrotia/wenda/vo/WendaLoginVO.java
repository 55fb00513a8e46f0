package net.velrotia.wenda.vo;

/**
 * Reply to the Q&A login: the Q&A user id of the garage user.
 */
public class WendaLoginVO extends BaseVO {
    private WendaUser data;

    public WendaUser getData() {
        return data;
    }

    public static class WendaUser {
        private int userId;

        public int getUserId() {
            return userId;
        }
    }
}
