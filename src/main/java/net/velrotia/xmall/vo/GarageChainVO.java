/*
 * Response whose data is a list of id and name entries, each with a select flag that starts false
 * and is the only field callers can change.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class GarageChainVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String name;
        private boolean select;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
