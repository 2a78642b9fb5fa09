package com.melrevik.ui.widget.pulltorefresh;

/**
 * run() is invoked at most once until reset(). complete() runs the pending action and marks the
 * state COMPLETE.
 */
public abstract class DeferredAction implements java.lang.Runnable {

    /**
     * Default state
     */
    private static final byte INIT = 0;
    /**
     * Deferred action was started and run() was called
     */
    private static final byte STARTED = 1;
    /**
     * Deferred action complete
     */
    private static final byte COMPLETE = 2;

    // Current state
    private byte state = INIT;
    private Runnable pendingAction;

    /**
     * Invoke the deferred action
     */
    public void execute() {
        executeWith(null);
    }

    /**
     * Invoke the deferred action with new pending action.
     */
    public void executeWith(Runnable pendingAction) {
        // A null argument keeps any previously set pending action.
        if (pendingAction != null) {
            this.pendingAction = pendingAction;
        }
        switch (state) {
            //如果之前没跑过的话 执行run方法
            case INIT:
                state = STARTED;
                run();
                break;
            //如果已经完成的话
            case COMPLETE:
                // Once complete, every later execute runs the pending action again right away.
                complete();
                break;
            // While STARTED, nothing happens; the pending action waits for complete().
            default:
        }
    }

    /**
     * Reset action to init state
     */
    public void reset() {
        state = INIT;
    }

    /**
     * Manually complete the action
     */
    public void complete() {
        if (pendingAction != null) {
            pendingAction.run();
        }
        state = COMPLETE;
    }

    /**
     * Alternative way to set pending action
     */
    public void setPendingAction(Runnable action) {
        pendingAction = action;
    }

}
