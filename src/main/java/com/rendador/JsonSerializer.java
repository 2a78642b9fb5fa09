/*
 * Converts an object to a JSON string; instances come from GameZoneSdk.getJsonProcessor.
 */
package com.rendador;

public interface JsonSerializer {
    String serialize(Object object);
}
