/*
 * Callbacks for a clean starting and completing, and for loading further content.
 */
package com.rendador;

public interface CleanListener {
    void loadCommonFunctions();
    void createGameCallback();
    void loadGameRecommend();
    void onCleanStarted();
    void onCleanCompleted();
}
