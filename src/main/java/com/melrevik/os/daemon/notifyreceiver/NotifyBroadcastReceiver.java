package com.melrevik.os.daemon.notifyreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrevik.os.CoreService;
import com.melrevik.targetsdk.BuddyIntentSender;

/**
 * Wake-up receiver: each broadcast it gets starts the core service again if it is not running.
 */
public class NotifyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BuddyIntentSender.startService(context, new Intent(context, CoreService.class));
    }
}
