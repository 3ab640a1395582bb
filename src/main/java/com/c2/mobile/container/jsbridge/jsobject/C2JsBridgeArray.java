package com.c2.mobile.container.jsbridge.jsobject;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * An array parameter of a bridge call; getters do not throw (out of range reads null).
 */
public class C2JsBridgeArray extends JSONArray {

    public C2JsBridgeArray(String json) throws JSONException {
        super(json);
    }

    public int size() {
        return length();
    }

    @Override
    public Object get(int index) {
        return opt(index);
    }

    @Override
    public String getString(int index) {
        Object value = opt(index);
        return value == null ? null : value.toString();
    }
}
