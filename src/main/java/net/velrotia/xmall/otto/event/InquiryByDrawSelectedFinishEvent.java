package net.velrotia.xmall.otto.event;

import java.util.List;

/**
 * Part names picked from the diagram guide, posted when the pick is done.
 */
public class InquiryByDrawSelectedFinishEvent {

    private List<String> dataList;

    public InquiryByDrawSelectedFinishEvent(List<String> dataList) {
        this.dataList = dataList;
    }

    public List<String> getDataList() {
        return dataList;
    }
}
