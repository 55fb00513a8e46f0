/*
 * Response whose data maps each string key to a message and its send time, both held as text.
 */
package net.velrotia.xmall.vo;

import java.util.Map;

public class MessageGetLastVO extends BaseVO {

    private Map<String, DataBean> data;

    public Map<String, DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String msg;
        private String sendTime;

        public String getMsg() {
            return msg;
        }

        public String getSendTime() {
            return sendTime;
        }
    }
}
