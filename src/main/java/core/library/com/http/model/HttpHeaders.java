/*
 * Collects headers by name in first-added order. Putting the same name again replaces the value
 * but keeps its place. Null keys or values are dropped.
 */
package core.library.com.http.model;

import java.util.LinkedHashMap;

/**
 * Request headers, kept in insertion order.
 */
public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) headersMap.put(key, value);
    }

    public void put(HttpHeaders headers) {
        if (headers != null) headersMap.putAll(headers.headersMap);
    }
}
