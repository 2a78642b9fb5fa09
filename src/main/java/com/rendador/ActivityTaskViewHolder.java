package com.rendador;

import android.content.Context;

/**
 * Task center row of the activity task (task id 12), which plays a finger guide animation.
 * {@link TaskListAdapter} keeps the last bound one to start and refresh it.
 */
public abstract class ActivityTaskViewHolder extends BaseTaskHolder {

    /**
     * True once the row's views are laid out and the animation can start.
     */
    public boolean ready;

    ActivityTaskViewHolder(Context context) {
        super(context);
    }

    /**
     * Starts the finger guide animation.
     */
    public abstract void start();

    /**
     * Binds the row's current data again, for example after the server time changed.
     */
    public abstract void refresh();
}
