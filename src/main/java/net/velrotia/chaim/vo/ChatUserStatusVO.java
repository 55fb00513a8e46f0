package net.velrotia.chaim.vo;

import java.util.List;

import net.velrotia.http.vo.BaseVO;

/**
 * Online state of chat users: {success, msg, data: [{To_Account, State}]}. A State of "Offline"
 * means offline, any other means online.
 */
public class ChatUserStatusVO extends BaseVO {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String To_Account;
        private String State;

        public String getTo_Account() {
            return To_Account;
        }

        public String getState() {
            return State;
        }
    }
}
