package com.rendador;

import android.content.Context;

/**
 * The permissions of one request and the context asking for them.
 */
public class PermissionRequestBuilder {

    private final Context context;

    private final String[] permissions;

    public PermissionRequestBuilder(Context context, String... permissions) {
        this.context = context;
        this.permissions = permissions;
    }
}
