package net.velrotia.xmall.db.entity;

/**
 * One product search: the words and their kind ("word", "part" or "vin").
 */
public class SearchKeyEntity {
    private String key;
    private String type;

    public SearchKeyEntity(String key, String type) {
        this.key = key;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }
}
