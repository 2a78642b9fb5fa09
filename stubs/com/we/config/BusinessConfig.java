package com.we.config;

/**
 * Stand-in for the ad SDK's business settings: the values are only kept, as there is no ad SDK
 * in this build to use them.
 */
public class BusinessConfig {

    private static boolean liveTaskState = true;
    private static boolean lockNewsState = true;
    private static String channelId;
    private static String umengChannel;
    private static String passId;

    private BusinessConfig() {
    }

    public static void setLiveTaskState(boolean enabled) {
        liveTaskState = enabled;
    }

    public static void setLockNewsState(boolean enabled) {
        lockNewsState = enabled;
    }

    public static void setChannelId(String id) {
        channelId = id;
    }

    public static void setUmengChannel(String channel) {
        umengChannel = channel;
    }

    public static void setPassId(String id) {
        passId = id;
    }
}
