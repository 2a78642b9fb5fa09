package com.rendador;

/**
 * Decides whether an event may reach the resident notification presenter.
 */
public class EventGuard {

    /**
     * True when both the presenter and the event exist.
     */
    public static boolean shouldHandle(ResidentPresenter presenter, Object event) {
        return presenter != null && event != null;
    }
}
