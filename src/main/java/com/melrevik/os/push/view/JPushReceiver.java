/*
 * Receives JPush broadcasts and turns each custom message into a start of JPushService. The
 * message's extra JSON is parsed with Gson into a PushInfo and attached to the service intent, and
 * the push is counted for statistics.
 */
package com.melrevik.os.push.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.push.medium.PushInfo;
import com.melrevik.targetsdk.BuddyIntentSender;
import com.melrevik.ui.home.HomeTabLauncher;
import com.rendador.DebugLogger;

public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        // When pushes are blocked, every action is dropped before any parsing.
        if(HomeTabLauncher.isPushBlocked()) {
            return;
        }
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            // 自定义消息不会展示在通知栏，完全要开发者写代码去处理

            String message = bundle.getString(JPushInterface.EXTRA_EXTRA);//消息，即推送上填写的自定义内容（自己定义的字段）
            try {
                Gson gson = new Gson();
                PushInfo pushInfo = gson.fromJson(message , PushInfo.class);
                // This extra key must match the one JPushService reads with getParcelableExtra.
                Intent pushService  = new Intent(context , JPushService.class);
                pushService.putExtra("com.melrevik.extra.pushInfo" , pushInfo);
                BuddyIntentSender.startService(context, pushService);
                // Runs after the service start, and counts only positive push ids. A null message
                // makes Gson return null, so the service gets no PushInfo and this line throws
                // into the catch.
                if(pushInfo.pushId > 0 ) {
                    StatisticReporter.recordCount("push_all_" + pushInfo.pushId);
                }
            } catch (Exception e) {
                DebugLogger.error("JPushReceiver", e.getMessage());
            }

        }
    }
}
