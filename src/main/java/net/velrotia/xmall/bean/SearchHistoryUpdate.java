package net.velrotia.xmall.bean;

/**
 * One VIN search history entry.
 */
public class SearchHistoryUpdate {
    private String key;

    public String getKey() {
        return key;
    }
}
