package com.rendador;

/**
 * The distribution channel of this install and the log tag derived from the app.
 */
public class AppChannelInfo {

    public static String getChannel() {
        return ChannelUtil.getChannel();
    }

    /**
     * Tag of log lines written without their own tag.
     */
    public static String getLogTag() {
        return "AppCenter";
    }
}
