/*
 * Wraps a String-to-Object map. Java serialization of this object succeeds only if the map and
 * every value in it are serializable too.
 */
package net.velrotia.xmall.vo;

import java.io.Serializable;
import java.util.Map;

public class InquiryProductCreateSaveVO implements Serializable {

    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
