/*
 * Runs app launch work on a background thread. Under the class lock it sets the channel, starts
 * push, runs AppInitializer and logs in with stored credentials; after the lock it schedules an
 * hourly usage report and detaches the finalizer watchdog. syncLaunchLock is static synchronized
 * on the same class monitor, so a caller of it blocks until the locked steps finish.
 */
package com.melrevik.os;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.melrevik.ui.account.UserCenterManager;
import com.galdetix.magician.loader.api.MagicianLog;
import com.rendador.AppInitializer;
import com.rendador.BackgroundExecutor;
import com.rendador.ChannelUtil;
import com.rendador.UsageReporter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AsyncLauncher {
    public static void launchAsync(final Application application) {
        BackgroundExecutor.execute(new Runnable(){

            @Override
            public void run() {
                // This is the same monitor syncLaunchLock takes.
                synchronized(AsyncLauncher.class){
                    Thread.currentThread().setName("app-async-launcher");
                    AppContext.getChannelInfo().setChannel(ChannelUtil.getChannel());
                    initPush();
                    AppInitializer.init();
                    initAccountState();
                }
                // This runs outside the lock, so anyone waiting in syncLaunchLock is released
                // before these steps.
                finishLaunch(application);
            }
        });
    }

    public static void initPush() {
        // Any Throwable from push init is logged and swallowed, so the launch goes on without
        // push.
        try {
            JPushInterface.setDebugMode(false);
            JPushInterface.init(AppContext.get());
        } catch (Throwable e) {
            MagicianLog.e("Magician.MALike", Log.getStackTraceString(e));
        }
    }

    public static void initAccountState() {
        UserCenterManager.getInstance().loginWithStoredCredentials();
    }

    private static void finishLaunch(Application application) {
        UsageReporter.scheduleHourlyReport();
        stopFinalizerWatchdog();
    }

    // Detaches the finalizer watchdog daemon's thread via reflection, falling back to stopping it.
    private static void stopFinalizerWatchdog() {
        // Reaches a hidden runtime class. If the class or its INSTANCE field is missing, the outer
        // catch prints the error and nothing changes.
        try {
            Class<?> daemons = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field field = daemons.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            Object INSTANCE = field.get(null);
            try {
                Class<?> cls = daemons.getSuperclass();
                if (cls == null) {
                    return;
                }
                // First tries to null out the superclass's thread field; stop() is used only if
                // this throws.
                Field thread = cls.getDeclaredField("thread");
                thread.setAccessible(true);
                thread.set(INSTANCE, null);
            } catch (Throwable e) {
                e.printStackTrace();
                try {
                    Class<?> cls = daemons.getSuperclass();
                    if (cls == null) {
                        return;
                    }
                    Method method = cls.getDeclaredMethod("stop");
                    method.setAccessible(true);
                    method.invoke(INSTANCE);
                } catch (Throwable e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The empty body is intended: calling it just waits for the launch lock.
     */
    public static synchronized void syncLaunchLock() {
    }
}
