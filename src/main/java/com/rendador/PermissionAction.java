package com.rendador;

/**
 * What a permission request asks for and what it does once granted.
 */
public interface PermissionAction {

    /**
     * The runtime permissions to ask for.
     */
    String[] getPermissions();

    /**
     * All the permissions were granted.
     */
    void onPermissionGranted();
}
