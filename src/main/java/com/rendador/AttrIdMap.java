package com.rendador;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Ids of the platform's attributes ({@code android.R.attr}) mapped to their names.
 */
public class AttrIdMap {

    private AttrIdMap() {
    }

    /**
     * A new map from each attribute id in {@code android.R.attr} to the attribute's name.
     */
    public static Map<Integer, String> getMap() {
        Map<Integer, String> map = new HashMap<>();
        for (Field field : android.R.attr.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                try {
                    map.put(field.getInt(null), field.getName());
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return map;
    }
}
