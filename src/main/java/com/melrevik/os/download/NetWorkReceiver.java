package com.melrevik.os.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On a network change, starts the downloads that wait for Wi-Fi once Wi-Fi is connected.
 */
public class NetWorkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager2.getInstance(context).resumeWifiTasks();
    }
}
