package com.planet2345.common;

/**
 * Stand-in for the task SDK's share targets.
 */
public enum PlanetShareType {
    /** A WeChat chat. */
    WEIXIN,
    /** WeChat Moments. */
    WEIXIN_CIRCLE,
    /** QQ. */
    TENCENT
}
