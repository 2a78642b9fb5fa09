/*
 * Concrete presenter that assigns the clean-finish event names after the base constructor.
 */
package com.rendador;

import android.support.annotation.NonNull;

public class CleanFinishPresenterImpl extends CleanFinishPresenter {

    public CleanFinishPresenterImpl(@NonNull InfoStreamView view) {
        super(view);

        eventNames = new CleanFinishEventNames();
    }
}
