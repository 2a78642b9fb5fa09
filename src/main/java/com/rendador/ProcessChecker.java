package com.rendador;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.melrevik.os.AppContext;
import com.melrevik.os.CoreService;
import com.melrevik.targetsdk.BuddyIntentSender;
import com.melrevik.util.ActivityNameUtils;

import java.util.List;

/**
 * State of the device and of the app's own processes.
 */
public class ProcessChecker {

    /**
     * 1 when the screen is on and unlocked and the app is in the background, 2 when the screen
     * is on but locked or the app is in front, 3 when the screen is off.
     */
    public static int getProcessStatus() {
        Context context = AppContext.getContext();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null || !pm.isScreenOn()) {
            return 3;
        }
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if ((km != null && km.inKeyguardRestrictedInputMode()) || ActivityNameUtils.isAppForeground()) {
            return 2;
        }
        return 1;
    }

    /**
     * Starts the core service again when it is no longer running.
     */
    @SuppressWarnings("deprecation")
    public static void verifyProcessState() {
        Context context = AppContext.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (CoreService.class.getName().equals(info.service.getClassName())
                        && context.getPackageName().equals(info.service.getPackageName())) {
                    return;
                }
            }
        }
        BuddyIntentSender.send(context, new Intent(context, CoreService.class));
    }
}
