// Stand-in for OkGo's HttpHeaders (OkGo is not served by any registry): the headers of one request.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {

    private final Map<String, String> headers = new LinkedHashMap<>();

    /** Sets a header, replacing an earlier value of the same name. */
    public void put(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> asMap() {
        return headers;
    }
}
