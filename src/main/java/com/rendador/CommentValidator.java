package com.rendador;

import android.view.ViewGroup;

import java.util.Collection;

/**
 * Guards before binding views and handling data. Most methods answer "is something missing?";
 * {@link #isValidGroup(ViewGroup)} answers the opposite, as its callers expect.
 */
public final class CommentValidator {

    private CommentValidator() {
    }

    /**
     * @return whether any of the objects is null
     */
    public static boolean isInvalid(Object... objects) {
        return AnimationUtil.isAnyNull(objects);
    }

    /** Same as {@link #isInvalid(Object...)}. */
    public static boolean check(Object[] objects) {
        return AnimationUtil.isAnyNull(objects);
    }

    /**
     * @return whether the object is null, or an empty collection or text
     */
    public static boolean isEmpty(Object object) {
        return AnimationUtil.isEmpty(object);
    }

    /**
     * @return whether either collection is null or empty
     */
    public static boolean isAnyEmpty(Collection<?> first, Collection<?> second) {
        return AnimationUtil.isEmpty(first) || AnimationUtil.isEmpty(second);
    }

    /**
     * @return whether no push targeting is given, which lets the push pass every filter
     */
    public static boolean isExempt(Object push) {
        return push == null;
    }

    /**
     * @return whether there is no view to show anything in
     */
    public static boolean isHidden(Object view) {
        return view == null;
    }

    /**
     * @return whether the container is missing, so nothing can be added to it
     */
    public static boolean isValid(Object container) {
        return container == null;
    }

    /**
     * @return whether no class is given
     */
    public static boolean isValidClass(Class<?> clazz) {
        return clazz == null;
    }

    /**
     * @return whether the container exists, so views can be added to it
     */
    public static boolean isValidGroup(ViewGroup container) {
        return container != null;
    }
}
