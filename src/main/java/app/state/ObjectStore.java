/*
 * Static map that hands objects between callers by string key; storeValue replaces any earlier
 * value, and removeValue returns the value once and forgets it, or returns null if none is stored.
 */
package app.state;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于存储临时对象，用完就扔
 */
public class ObjectStore {
    public static Map<String, Object> values = new HashMap<>();

    static public void storeValue(String key, Object value) {
        values.put(key, value);
    }

    public static Object removeValue(String key) {
        return values.remove(key);
    }

}
