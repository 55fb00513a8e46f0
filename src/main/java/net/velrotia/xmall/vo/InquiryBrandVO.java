/*
 * Wraps a response whose data is a list of InquiryBrand entries, each an int id and a simpleName
 * string.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquiryBrandVO extends BaseVO {

    private List<InquiryBrand> data;

    public List<InquiryBrand> getData() {
        return data;
    }

    /**
     * Both fields have setters, so callers can also build or change entries directly.
     */
    public static class InquiryBrand {

        private int id;
        private String simpleName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSimpleName() {
            return simpleName;
        }

        public void setSimpleName(String simpleName) {
            this.simpleName = simpleName;
        }
    }
}
