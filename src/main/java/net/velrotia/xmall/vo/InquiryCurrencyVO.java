/*
 * Wraps a response whose data is a list of InquiryAttribute entries, each with an int attributeId,
 * a description, a display name and a mustImage flag.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquiryCurrencyVO extends BaseVO {

    private List<InquiryAttribute> data;

    public List<InquiryAttribute> getData() {
        return data;
    }

    /**
     * This is a separate type from InquiryAttributeVO.InquiryAttribute despite the same simple
     * name, and the two share no fields.
     */
    public static class InquiryAttribute {

        private int attributeId;
        private String description;
        private String displayName;
        private boolean mustImage;

        public int getAttributeId() {
            return attributeId;
        }

        public String getDescription() {
            return description;
        }

        public String getDisplayName() {
            return displayName;
        }

        public boolean isMustImage() {
            return mustImage;
        }
    }
}
