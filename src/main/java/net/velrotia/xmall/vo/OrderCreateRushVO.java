/*
 * Reads an order-creation response whose data holds only an id, kept as a String unlike the int
 * ids in OrderCreateVO.
 */
package net.velrotia.xmall.vo;

public class OrderCreateRushVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String id;

        public String getId() {
            return id;
        }
    }
}
