/*
 * Response whose data is a list of entries with authDesc, name and text strings, each null when
 * its key is absent.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class SelectPostVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String authDesc;
        private String name;
        private String text;

        public String getAuthDesc() {
            return authDesc;
        }

        public String getName() {
            return name;
        }

        public String getText() {
            return text;
        }
    }
}
