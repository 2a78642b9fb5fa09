package com.rendador;

/**
 * A screen that can hold back row clicks, for example while a guide covers the list.
 */
public interface ClickInterceptor {

    /**
     * @return true while clicks must be dropped
     */
    boolean isIntercepting();
}
