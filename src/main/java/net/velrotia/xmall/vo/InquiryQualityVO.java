/*
 * Carries a list of entries whose name, short name and text are read-only, plus a checked flag
 * that callers may change through its setter.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquiryQualityVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String shortName;
        private String text;
        /**
         * Primitive, so an entry reads as unchecked (false) until setChecked is called.
         */
        private boolean checked;

        public String getName() {
            return name;
        }

        public String getShortName() {
            return shortName;
        }

        public String getText() {
            return text;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
