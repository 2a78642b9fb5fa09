package com.rendador;

/**
 * Carries the new phone score of the management page.
 */
public class ScoreChangedEvent {

    public int score;

    public ScoreChangedEvent(int score) {
        this.score = score;
    }
}
