/*
 * Holds a content list of plain strings, readable only through getContent.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquiryCreateSpeechPartVO {

    private List<String> content;

    public List<String> getContent() {
        return content;
    }
}
