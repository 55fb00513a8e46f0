/*
 * Wraps a list of name and description pairs as its data field; neither the list nor its entries
 * have setters, so nothing here changes them.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquiryQualityTextVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String desc;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }
    }
}
