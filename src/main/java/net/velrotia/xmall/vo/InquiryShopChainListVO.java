/*
 * Wraps a list of id and name pairs with getters only; an absent id reads as 0 since the field is
 * a primitive int.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquiryShopChainListVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
