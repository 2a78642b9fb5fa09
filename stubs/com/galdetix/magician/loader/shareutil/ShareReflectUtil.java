package com.galdetix.magician.loader.shareutil;

import java.lang.reflect.Field;

/**
 * Stand-in for the hot-patch SDK's reflection helper: finds a field, declared on a class or any
 * of its superclasses, and makes it accessible.
 */
public class ShareReflectUtil {

    private ShareReflectUtil() {
    }

    /** The field {@code name} of {@code instance}'s class or a superclass. */
    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        return findField(instance.getClass(), name);
    }

    /** The field {@code name} declared on {@code clazz} or a superclass. */
    public static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + clazz);
    }
}
