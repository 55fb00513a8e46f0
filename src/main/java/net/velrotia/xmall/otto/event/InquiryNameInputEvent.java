/*
 * Carries an int position plus three strings: keyword, part group id and alias name.
 */
package net.velrotia.xmall.otto.event;

public class InquiryNameInputEvent {
    //    产品列表中的第几项
    public int position;
    public String keyword;

    /**
     * The group id stays a string; nothing parses it here.
     */
    public String partGroupId;
    public String aliasName;

    public InquiryNameInputEvent(int position, String keyword, String partGroupId, String aliasName) {
        this.position = position;
        this.keyword = keyword;
        this.partGroupId = partGroupId;
        this.aliasName = aliasName;
    }
}
