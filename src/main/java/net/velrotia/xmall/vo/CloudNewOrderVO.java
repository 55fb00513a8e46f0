/*
 * Response model whose data carries a single int id, which reads 0 when the value is absent.
 */
package net.velrotia.xmall.vo;

public class CloudNewOrderVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int id;

        public int getId() {
            return id;
        }
    }
}
