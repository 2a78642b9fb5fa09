package com.rendador;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds one group of fields to a JSON report body.
 */
abstract class BaseJsonFiller {
    /** Whether the report must not be sent when this filler fails. */
    protected final boolean required;
    /** Whether the filled values stay valid for later reports. */
    protected final boolean reusable;

    BaseJsonFiller(boolean required, boolean reusable) {
        this.required = required;
        this.reusable = reusable;
    }

    /**
     * Adds the fields to body.
     *
     * @return whether the fields were added
     */
    protected abstract boolean fillJson(JSONObject body) throws JSONException;
}
