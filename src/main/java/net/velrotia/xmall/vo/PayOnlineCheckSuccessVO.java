/*
 * Response wrapper whose DataBean holds a single order serial string, null when the response omits
 * it.
 */
package net.velrotia.xmall.vo;

public class PayOnlineCheckSuccessVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String orderSn;

        public String getOrderSn() {
            return orderSn;
        }
    }
}
