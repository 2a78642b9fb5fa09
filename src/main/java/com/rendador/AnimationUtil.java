package com.rendador;

import java.util.Collection;

/**
 * Null and emptiness checks used as guards before binding or storing.
 */
public final class AnimationUtil {

    private AnimationUtil() {
    }

    /**
     * @return whether the object is null
     */
    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * @return whether the object is not null
     */
    public static <T> boolean isNotNull(T object) {
        return object != null;
    }

    /**
     * @return whether any of the objects is null
     */
    public static boolean isAnyNull(Object... objects) {
        if (objects == null) {
            return true;
        }
        for (Object object : objects) {
            if (object == null) {
                return true;
            }
        }
        return false;
    }

    /** Same as {@link #isAnyNull(Object...)}. */
    public static boolean isInvalid(Object... objects) {
        return isAnyNull(objects);
    }

    /** Same as {@link #isAnyNull(Object...)}: a row, statement or cursor missing means skip. */
    public static boolean shouldSkip(Object... objects) {
        return isAnyNull(objects);
    }

    /**
     * @return whether the object is not null
     */
    public static boolean shouldProceed(Object object) {
        return object != null;
    }

    /**
     * @return whether the object is null, or an empty collection or text
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        return false;
    }

    /**
     * @return whether the collection has elements
     */
    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
