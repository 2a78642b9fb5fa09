package com.melrevik.ui.usercenter.cache;

/**
 * Interface for a cache manager.
 */
public interface CacheApi {
}
