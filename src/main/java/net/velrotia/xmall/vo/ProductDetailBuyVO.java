/*
 * Response whose data wraps a single cartItemId; an absent key leaves the int at 0 rather than
 * null.
 */
package net.velrotia.xmall.vo;

public class ProductDetailBuyVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int cartItemId;

        public int getCartItemId() {
            return cartItemId;
        }
    }
}
