package net.velrotia.xmall.db.entity;

/**
 * One part name searched for in an inquiry.
 */
public class InquirySearchEntity {
    private String key;

    public InquirySearchEntity(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
