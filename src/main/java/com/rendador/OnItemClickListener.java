package com.rendador;

import android.view.View;

/**
 * Callback that receives a clicked view and its integer position.
 */
public interface OnItemClickListener {
    void onItemClick(final View view, final int position);
}
