/*
 * Response whose data carries three ints for a cart item: its id, a num and a quantity.
 */
package net.velrotia.xmall.vo;

public class InquiryProductAddCarVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int cartItemId;
        /**
         * cartItemNum and cartItemQuantity are separate ints. Nothing here relates them, and each
         * reads 0 when not filled.
         */
        private int cartItemNum;
        private int cartItemQuantity;

        public int getCartItemId() {
            return cartItemId;
        }

        public int getCartItemNum() {
            return cartItemNum;
        }

        public int getCartItemQuantity() {
            return cartItemQuantity;
        }
    }
}
