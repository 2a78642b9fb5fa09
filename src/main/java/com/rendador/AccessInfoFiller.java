/*
 * Adds the device's network access type to an outgoing JSON body under the key "access", reading
 * it through the context kept from construction.
 */
package com.rendador;

import android.annotation.SuppressLint;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

class AccessInfoFiller extends BaseJsonFiller {

    private final Context context;

    AccessInfoFiller(final Context context) {
        super(true, true);
        this.context = context;
    }


    @SuppressLint("MissingPermission")
    @Override
    protected boolean fillJson(final JSONObject body) throws JSONException {
        JsonUtils.put(body, "access", com.bytedance.embedapplog.util.NetworkUtils.getNetworkAccessType(context));
        // Always reports success, whatever value was put.
        return true;
    }
}
