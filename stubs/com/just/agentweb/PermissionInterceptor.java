package com.just.agentweb;

/**
 * Stand-in for the agentweb library's permission hook: asked before a page gets a permission
 * (location, camera, microphone); returning true refuses it.
 */
public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
