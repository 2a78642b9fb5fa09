package com.rendador;

import android.content.Context;

/**
 * Task center row that lets the user pick one of several entries; {@link TaskListAdapter} reads
 * the picked position after binding.
 */
public abstract class SelectableViewHolder extends BaseTaskHolder {

    SelectableViewHolder(Context context) {
        super(context);
    }

    /**
     * @return the position of the picked entry
     */
    public abstract int getSelectedPosition();
}
