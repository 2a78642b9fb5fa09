/*
 * View contract for task progress, with empty-state toggling, a loading indicator and
 * integer-valued count, points and page updates.
 */
package com.rendador;

public interface TaskProgressView {
    void showEmpty();

    void showCount(final int p0);

    void showPoints(final int p0, final int p1, final int p2);

    void hideEmpty();

    void showPage(final int p0);

    void hideLoading();

}
