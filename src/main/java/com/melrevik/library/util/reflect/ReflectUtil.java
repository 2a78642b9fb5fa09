package com.melrevik.library.util.reflect;

import java.lang.reflect.Field;

/**
 * Reads and writes fields of an object by name, private ones included.
 */
public class ReflectUtil {

    /**
     * Same as {@link #getField(Object, String, boolean)} searching the superclasses too.
     */
    public static Object getField(Object target, String name)
            throws IllegalAccessException, ReflectIllegalArgumentsException {
        return getField(target, name, true);
    }

    /**
     * Returns the value of the named field of target.
     *
     * @param searchSuper whether the superclasses are searched when the target's own class does
     *                    not declare the field
     */
    public static Object getField(Object target, String name, boolean searchSuper)
            throws IllegalAccessException, ReflectIllegalArgumentsException {
        checkTarget(target);
        return findField(target.getClass(), name, searchSuper).get(target);
    }

    /**
     * Sets the named field of target, searching the superclasses too.
     */
    public static void setField(Object target, String name, Object value)
            throws IllegalAccessException, ReflectIllegalArgumentsException {
        checkTarget(target);
        findField(target.getClass(), name, true).set(target, value);
    }

    static Field findField(Class<?> clazz, String name, boolean searchSuper)
            throws ReflectIllegalArgumentsException {
        for (Class<?> c = clazz; c != null; c = searchSuper ? c.getSuperclass() : null) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // try the superclass
            }
        }
        throw new ReflectIllegalArgumentsException("No field " + name + " in " + clazz.getName());
    }

    private static void checkTarget(Object target) throws ReflectIllegalArgumentsException {
        if (target == null) {
            throw new ReflectIllegalArgumentsException("target is null");
        }
    }
}
