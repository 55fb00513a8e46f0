/*
 * Reply wrapper listing entries that each pair a facId string with a facName string, both
 * read-only.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class VinSearchFacinfoVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String facId;
        private String facName;

        public String getFacId() {
            return facId;
        }

        public String getFacName() {
            return facName;
        }
    }
}
