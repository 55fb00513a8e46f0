/*
 * Wraps a response whose data holds an int id and a RedPacketInfoBean.
 */
package net.velrotia.xmall.vo;

public class InquiryCreateSuccessVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private RedPacketInfoBean redPacketInfo;

        public int getId() {
            return id;
        }

        public RedPacketInfoBean getRedPacketInfo() {
            return redPacketInfo;
        }

        /**
         * This class adds no members, so all of them are inherited from
         * OrderSuccessVO.DataBean.RedPacketInfoBean.
         */
        public static class RedPacketInfoBean extends OrderSuccessVO.DataBean.RedPacketInfoBean {
        }
    }
}
