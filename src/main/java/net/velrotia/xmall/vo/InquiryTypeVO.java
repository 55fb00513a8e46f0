/*
 * Wraps a list of type entries, each with an icon URL, a type code and name, a dynamic parameter
 * flag and an item maximum, all read-only.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquiryTypeVO extends BaseVO {

    private List<InquiryTypeItem> data;

    public List<InquiryTypeItem> getData() {
        return data;
    }

    public static class InquiryTypeItem {

        private String iconUrl;
        private boolean itemDynamicParam;
        /**
         * Primitive int, so a missing maximum reads as 0 rather than null.
         */
        private int itemMax;
        private String type;
        private String typeName;

        public String getIconUrl() {
            return iconUrl;
        }

        public boolean getItemDynamicParam() {
            return itemDynamicParam;
        }

        public int getItemMax() {
            return itemMax;
        }

        public String getType() {
            return type;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
