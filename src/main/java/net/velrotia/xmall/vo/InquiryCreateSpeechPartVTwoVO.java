/*
 * Holds a content list in which each ContentBean pairs a partName with a string id, unlike the
 * bare strings in InquiryCreateSpeechPartVO.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquiryCreateSpeechPartVTwoVO {

    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {

        private String partName;
        private String id;

        public String getPartName() {
            return partName;
        }

        public String getId() {
            return id;
        }
    }
}
