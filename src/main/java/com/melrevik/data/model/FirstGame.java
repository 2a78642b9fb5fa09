package com.melrevik.data.model;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * The lead game of a game list page shown as one card, together with the games listed under it.
 */
public class FirstGame extends App {
    private static final long serialVersionUID = 1L;

    /**
     * The games shown under the lead game; null until the first one is added.
     */
    public List<App> games;

    /**
     * Copies every instance field of app into this card.
     *
     * @return this, for chaining
     */
    public FirstGame transform(App app) {
        if (app == null) {
            return this;
        }
        for (Class<?> type = App.class; type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(this, field.get(app));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return this;
    }
}
