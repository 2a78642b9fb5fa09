/*
 * Callbacks for a view bound with a type and data, and for an action.
 */
package com.rendador;

import android.view.View;

public interface ViewListener {
    void onViewBound(View view, int type, String data);

    void onAction();
}
