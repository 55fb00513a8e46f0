/*
 * Wraps a list of name and part group id pairs; only the name has a setter, so a caller can
 * rewrite the name while the id stays as received.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquirySearchByNameVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String partGroupId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPartGroupId() {
            return partGroupId;
        }
    }
}
