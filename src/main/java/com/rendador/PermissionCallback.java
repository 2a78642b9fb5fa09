package com.rendador;

import java.util.List;

/**
 * Told how a permission request ended. Callers pass the permission lists where they have them;
 * a callback that only cares whether it may go on overrides {@link #onGranted()}, which a grant
 * reaches through {@link #onPermissionsGranted(List)}.
 */
public interface PermissionCallback {

    /**
     * The permissions were granted; the list may be null.
     */
    default void onPermissionsGranted(List<String> grantedPermissions) {
        onGranted();
    }

    /**
     * Some permissions were refused; either list may be null.
     *
     * @param alwaysDeniedPermissions those refused with "don't ask again"
     */
    default void onPermissionsDenied(List<String> deniedPermissions, List<String> alwaysDeniedPermissions) {
    }

    /**
     * What was asked for may now be used.
     */
    default void onGranted() {
    }
}
