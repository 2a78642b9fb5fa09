/*
 * Abstract base for permission requests: requestPermission launches PermissionActivity with this
 * object as callback and action, and subclasses supply onPermissionGranted.
 */
package com.rendador;

import android.content.Context;

import com.galdetix.epermission.PermissionActivity;

public abstract class PermissionRequester implements PermissionCallback, PermissionAction {

    protected Context context;

    public PermissionRequester(Context context) {
        this.context = context;
    }

    public void requestPermission() {
        PermissionActivity.start(context, this);
    }

    public abstract void onPermissionGranted();
}
