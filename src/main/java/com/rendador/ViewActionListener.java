/*
 * Callback for a view being attached or detached, with the view passed in.
 */
package com.rendador;

import android.view.View;

public interface ViewActionListener {

    void onViewAttached(View view);

    void onViewDetached(View view);

}
