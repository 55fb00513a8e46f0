package net.velrotia.xmall.bean;

import java.util.HashMap;

/**
 * String-keyed map of request parameters or extras, built from key/value pairs:
 * new MapBean("orderId", id, "type", "GO").
 */
public class MapBean extends HashMap<String, Object> {

    public MapBean() {
    }

    public MapBean(Object... keysAndValues) {
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
    }

    /**
     * The value as text, or null. A whole number read from JSON (a Double) gives no ".0": 12.0
     * gives "12".
     */
    public String getString(String key) {
        Object value = get(key);
        if (value instanceof Double && (Double) value % 1 == 0) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? null : value.toString();
    }
}
