/*
 * Response whose data carries one validCartItemNum count, which reads as 0 when the key is
 * missing.
 */
package net.velrotia.xmall.vo;

public class QuotationCardVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int validCartItemNum;

        public int getValidCartItemNum() {
            return validCartItemNum;
        }
    }
}
