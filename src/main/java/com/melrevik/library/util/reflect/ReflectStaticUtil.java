package com.melrevik.library.util.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls methods by name, private ones included. The method is picked by name and by arguments
 * the parameter types accept, primitives matching their wrappers.
 */
public class ReflectStaticUtil {

    /**
     * Calls the named static method of clazz.
     */
    public static Object invokeStatic(Class<?> clazz, String name, Object[] args)
            throws IllegalAccessException, InvocationTargetException, ReflectIllegalArgumentsException {
        if (clazz == null) {
            throw new ReflectIllegalArgumentsException("class is null");
        }
        return findMethod(clazz, name, args).invoke(null, args);
    }

    /**
     * Calls the named method on target, searching its superclasses too.
     */
    public static Object invoke(Object target, String name, Object... args)
            throws IllegalAccessException, InvocationTargetException, ReflectIllegalArgumentsException {
        if (target == null) {
            throw new ReflectIllegalArgumentsException("target is null");
        }
        return findMethod(target.getClass(), name, args).invoke(target, args);
    }

    private static Method findMethod(Class<?> clazz, String name, Object[] args)
            throws ReflectIllegalArgumentsException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        throw new ReflectIllegalArgumentsException("No method " + name + " in " + clazz.getName());
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        int count = args == null ? 0 : args.length;
        if (types.length != count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            if (args[i] == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
            } else if (!wrap(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else if (type == char.class) {
            return Character.class;
        }
        return Void.class;
    }
}
