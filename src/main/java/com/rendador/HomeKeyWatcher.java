package com.rendador;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melrevik.os.AppContext;

/**
 * Watches the system keys that close the system dialogs (home, recent apps, assist) and reports
 * them to one listener.
 */
public class HomeKeyWatcher {

    /**
     * The system keys reported.
     */
    public interface HomeKeyListener {
        void onHomeKey();

        void onRecentApps();

        void onAssist();
    }

    private static final HomeKeyWatcher instance = new HomeKeyWatcher();

    private HomeKeyListener listener;
    private BroadcastReceiver receiver;

    private HomeKeyWatcher() {
    }

    public static HomeKeyWatcher getInstance() {
        return instance;
    }

    /**
     * Replaces the listener and starts watching.
     */
    public synchronized void register(HomeKeyListener listener) {
        this.listener = listener;
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                HomeKeyListener current = HomeKeyWatcher.this.listener;
                if (current == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                    return;
                }
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    current.onHomeKey();
                } else if ("recentapps".equals(reason)) {
                    current.onRecentApps();
                } else if ("assist".equals(reason)) {
                    current.onAssist();
                }
            }
        };
        try {
            AppContext.getContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        } catch (Throwable e) {
            receiver = null;
            e.printStackTrace();
        }
    }

    /**
     * Stops watching and drops the listener.
     */
    public synchronized void unregister() {
        listener = null;
        if (receiver != null) {
            try {
                AppContext.getContext().unregisterReceiver(receiver);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            receiver = null;
        }
    }
}
