/*
 * Wraps a response whose data is an InquiryAttributeCategory, whose categoryList holds
 * InquiryAttribute entries made of an int id and a name.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquiryAttributeVO extends BaseVO {

    private InquiryAttributeCategory data;

    public InquiryAttributeCategory getData() {
        return data;
    }

    /**
     * Unlike InquiryAttributeCategory, both fields here have setters, so callers can build or edit
     * entries directly.
     */
    public static class InquiryAttribute {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class InquiryAttributeCategory {

        private List<InquiryAttribute> categoryList;

        public List<InquiryAttribute> getCategoryList() {
            return categoryList;
        }
    }
}
