/*
 * Defines the contract for turning a JSONObject into a typed model.
 */
package com.zendevan.library1.model;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonConvertible {
    interface Convertor<T> {
        T convert(JSONObject json) throws JSONException;
    }
}
