package com.rendador;

/**
 * The task center manager under its shorter name: {@link #getInstance()} is the shared
 * {@link TaskDialogManager}.
 */
public final class TaskManager {

    private TaskManager() {
    }

    public static TaskDialogManager getInstance() {
        return TaskDialogManager.getInstance();
    }

    /**
     * Told whether inviting friends worked; the {@link TaskDialogManager.InviteCallback}
     * methods hand on to these.
     */
    public interface InviteCallback extends TaskDialogManager.InviteCallback {
        void onSuccess();

        void onError(Throwable throwable);

        @Override
        default void onSuccess3() {
            onSuccess();
        }

        @Override
        default void onError3(Throwable t) {
            onError(t);
        }
    }
}
