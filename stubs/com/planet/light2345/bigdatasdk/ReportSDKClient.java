package com.planet.light2345.bigdatasdk;

/**
 * Stand-in for the data-report SDK's client: the channel is only kept; nothing is reported.
 */
public class ReportSDKClient {

    private static String appChannel;

    private ReportSDKClient() {
    }

    public static void setAppChannel(String channel) {
        appChannel = channel;
    }
}
