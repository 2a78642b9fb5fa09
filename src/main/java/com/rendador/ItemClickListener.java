package com.rendador;

/**
 * Told the list position of a row whose download was started.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
