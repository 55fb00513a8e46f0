/*
 * Returns a page of system messages under data.messageList, with an isHasNext flag. Each message
 * has a desc, an ext string and a nested data object holding only a sendTime string.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class SystemMessageListVO extends BaseVO {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    /**
     * This outer DataBeanX and MessageListBean.DataBean are different types, so imports must name
     * the nested one fully to avoid mixing them.
     */
    public static class DataBeanX {

        private List<MessageListBean> messageList;
        private boolean isHasNext;

        public List<MessageListBean> getMessageList() {
            return messageList;
        }

        public boolean isIsHasNext() {
            return isHasNext;
        }

        public static class MessageListBean {

            private DataBean data;
            private String desc;
            private String ext;

            public DataBean getData() {
                return data;
            }

            public String getDesc() {
                return desc;
            }

            public String getExt() {
                return ext;
            }

            public static class DataBean {

                /**
                 * The send time is text; this class does no parsing or ordering of it.
                 */
                private String sendTime;

                public String getSendTime() {
                    return sendTime;
                }
            }
        }
    }
}
