/*
 * Holds a title, an optional JSON object of extra data, a validity flag and a source string, all
 * set and read through plain accessors.
 */
package com.rendador;

import org.json.JSONObject;

public class ApiPayload {
    private String title;
    private JSONObject extra;
    /**
     * Defaults to false until setValid is called, so a fresh payload reads as not valid.
     */
    private boolean valid;
    private String source;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isValid() {
        return valid;
    }
}
