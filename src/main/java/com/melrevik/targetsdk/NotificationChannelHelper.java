package com.melrevik.targetsdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.melrevik.os.AppContext;

import java.lang.reflect.Constructor;

public class NotificationChannelHelper {
    public static void createChannels(Context context) {
        if (context == null || Build.VERSION.SDK_INT < 26) {
            return;
        }
        NotificationChannel resident = new NotificationChannel("resident", "常驻快捷工具", NotificationManager.IMPORTANCE_LOW);
        NotificationChannel normal = new NotificationChannel("normal", "消息提示", NotificationManager.IMPORTANCE_HIGH);
        normal.enableVibration(false);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(resident);
            manager.createNotificationChannel(normal);
        }
    }

    public static NotificationCompat.Builder createNotificationBuilder(String channelId) {
        if (Build.VERSION.SDK_INT >= 26) {
            // Channel-aware constructor is looked up reflectively so older support libraries still work
            try {
                Class<?> builderClass = Class.forName("android.support.v4.app.NotificationCompat$Builder");
                Constructor<?> constructor = builderClass.getConstructor(Context.class, String.class);
                return (NotificationCompat.Builder) constructor.newInstance(AppContext.getContext(), channelId);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return new NotificationCompat.Builder(AppContext.getContext());
    }
}
