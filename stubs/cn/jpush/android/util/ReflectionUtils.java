package cn.jpush.android.util;

import java.lang.reflect.Method;

/**
 * Stand-in for the JPush SDK's reflection helper used by PopWinActivity.
 */
public class ReflectionUtils {

    private ReflectionUtils() {
    }

    /** Calls the public method {@code name} with the given parameter types on {@code target}. */
    public static Object invokeMethod(Object target, String name, Class[] parameterTypes, Object[] arguments)
            throws Exception {
        Method method = target.getClass().getMethod(name, parameterTypes);
        return method.invoke(target, arguments);
    }
}
