/*
 * Adapts the xbridge JsonProcessor to the JsonSerializer registered with GameZoneSdk. It returns
 * null for a null object, or when no serializer is registered.
 */
package com.rendador;

import com.light2345.xbridge.JsonProcessor;
import com.galdetix.gamezonesdk.GameZoneSdk;

public class GameJsonProcessor implements JsonProcessor {

    @Override
    public String toJsonString(Object object) {
        if(object == null) {
            return null;
        }
        JsonSerializer jsonSerializer = GameZoneSdk.getJsonProcessor();
        if(jsonSerializer != null) {
            return jsonSerializer.serialize(object);
        }
        return null;
    }
}
