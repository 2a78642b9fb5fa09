package com.rendador;

/**
 * Receives the gold the user can still earn from unfinished tasks.
 */
public interface GoldCallback {

    void onTotalGold(int totalGold);
}
