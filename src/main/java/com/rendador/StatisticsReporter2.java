/*
 * Holds one static statistics client, built in init with the given channel and a fixed version
 * name and code, and sends event ids to it. reportEvent does nothing until init has built a
 * client.
 */
package com.rendador;

import android.app.Application;
import android.text.TextUtils;

import com.galdetix.gamezonesdk.GameZoneSdk;
import com.galdetix.gamezonesdk.Logger;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

public class StatisticsReporter2 {

    private static IWlbClient client;

    public static void init(String channelName){
        Application application= GameZoneSdk.getApplication();
        if(application==null){
            return;
        }

        // Every init call builds a new client, replaces the old one and calls onSdkLaunch again.
        client =  WlbStatistic.newClientBuilder(application)
                .projectName("")
                .appKey("")
                .versionName("1.0.0")
                .versionCode(1)
                .channel(channelName)
                .build();
        if(client!=null){
            client.onSdkLaunch();
        }
    }




    /**
     * An empty id or a missing client is ignored. Each sent event is also written to the debug
     * log.
     */
    public static void reportEvent(String eventId){
        if(client==null||TextUtils.isEmpty(eventId)){
            return;
        }
        client.onEvent(eventId);
        Logger.debugMessages("GameZone",eventId);
    }


}
