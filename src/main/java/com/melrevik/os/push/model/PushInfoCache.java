package com.melrevik.os.push.model;

import com.melrevik.os.push.medium.PushInfo;

/**
 * A push kept on disk to be shown later: the push itself, when it was cached and how long its
 * display may be delayed (both in milliseconds). Stored as JSON by PushCacheHelper.
 */
public class PushInfoCache {
    public PushInfo mPushInfo;
    public long cacheTime;
    public long delayTime;
}
