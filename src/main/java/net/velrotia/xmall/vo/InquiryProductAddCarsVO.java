/*
 * Response whose data is a list of DataBean entries, each with a cart item id and num as ints,
 * both 0 when not filled.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquiryProductAddCarsVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int cartItemId;
        private int cartItemNum;

        public int getCartItemId() {
            return cartItemId;
        }

        public int getCartItemNum() {
            return cartItemNum;
        }
    }
}
