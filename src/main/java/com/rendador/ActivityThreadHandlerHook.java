package com.rendador;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melrevik.library.util.reflect.ReflectIllegalArgumentsException;
import com.melrevik.library.util.reflect.ReflectUtil;
import com.melrevik.os.AppContext;
import com.melrevik.os.AppIOUReceiver;
import com.melrevik.os.daemon.notifyreceiver.NotifyBroadcastReceiver;
import com.melrevik.os.download.NetWorkReceiver;
import com.melrevik.os.push.view.JPushReceiver;
import com.melrevik.ui.base.pure.PureReceiver;
import com.melrevik.ui.base.pure.PureService;
import com.melrevik.util.PrefUtil;
import com.galdetix.magician.loader.shareutil.ShareReflectUtil;
import com.galdetix.magician.tinker.Tinker;

import java.lang.reflect.Field;

/**
 * Sits in front of the main thread's ActivityThread$H handler. It rewrites launch, receiver and
 * service records before the wrapped callback sees them.
 */
public class ActivityThreadHandlerHook implements Handler.Callback {

    /**
     * Message codes are read from the hidden H class at class load. The second argument is used
     * only when that field cannot be read.
     */
    public final static int launchActivityCode = fetchActivityThreadCode("LAUNCH_ACTIVITY", 100);

    public final static int receiverCode = fetchActivityThreadCode("RECEIVER", 113);

    public final static int createServiceCode = fetchActivityThreadCode("CREATE_SERVICE", 114);

    public final static int scheduleCrashCode = fetchActivityThreadCode("SCHEDULE_CRASH", 134);

    /**
     * True only in the instance that found the marker missing, so saved state is dropped during
     * that process run only.
     */
    private boolean bundleCleared;

    private Handler.Callback delegate;

    /**
     * Guards against re-entry. A message that arrives while another is being handled returns false
     * straight away, skipping both this hook and the delegate, so Handler runs its own
     * handleMessage.
     */
    private volatile boolean handling;

    ActivityThreadHandlerHook(Handler.Callback callback) {
        // saved activity state is dropped once per channel until the marker 134 is stored
        if (isTinkerReady() && 134 != PrefUtil.getInt("com.melrevik.sp.bundle_version" + DownloadCountFormatter.getChannel(),
                "com.melrevik.sp.key.bundle_clear", 0)) {
            bundleCleared = true;
            PrefUtil.putInt("com.melrevik.sp.bundle_version" + DownloadCountFormatter.getChannel(),
                    "com.melrevik.sp.key.bundle_clear", 134);
        }
        this.delegate = callback;
        this.handling = false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The flag is cleared on every exit path below, including after a caught exception.
        if (handling) return false;

        handling = true;
        try {
            if (msg.what == launchActivityCode) {
                handleLaunchActivity(msg.obj);
            } else if (msg.what == createServiceCode) {
                handleCreateService(msg.obj);
            } else if (msg.what == receiverCode) {
                handleReceiver(msg.obj);
            } else if (msg.what == scheduleCrashCode) {
                DebugLogger.logErrorToFile("ActivityThreadHandlerCallback", "SCHEDULE_CRASH:"+msg.obj);
                handling = false;
                return true;
            }
        } catch (Throwable e) {
            DebugLogger.logErrorToFile("ActivityThreadHandlerCallback", "an error occur when H$Callback :\r\n" + Log.getStackTraceString(e));
        }

        // With no earlier callback, false lets Handler handle the message itself.
        boolean flag = false;
        try {
            if (delegate != null) {
                flag = delegate.handleMessage(msg);
            }
        } finally {
            handling = false;
        }

        return flag;
    }

    /**
     * fix ActivityThread#H.LAUNCH_ACTIVITY
     */
    private void handleLaunchActivity(Object record) throws IllegalAccessException, ReflectIllegalArgumentsException {
        if (isTinkerReady() && bundleCleared) {
            // Clearing the record's saved state makes the activity start as if it had no prior
            // instance state.
            ReflectUtil.setField(record, "state", null);
        }
    }

    /**
     * fix ActivityThread#H.RECEIVER
     */
    private void handleReceiver(Object record) throws IllegalAccessException, ReflectIllegalArgumentsException {
        Intent intent = (Intent) ReflectUtil.getField(record, "intent");
        ComponentName componentName = intent.getComponent();
        // In normal mode, only the listed receiver class names are redirected, either to their
        // current classes or to PureReceiver. Any other name passes through untouched.
        if (!AppContext.crashShowEnabled && !AppContext.libLoadFailed) {
            String name = componentName.getClassName();
            if ("com.melrevik.download.NetWorkReceiver".equals(name)) {
                // The ComponentName object inside the intent is changed in place, so whatever
                // reads the intent afterwards sees the new class.
                ReflectUtil.setField(componentName, "mClass", NetWorkReceiver.class.getName());
            } else if ("com.melrevik.daemon.notifyreceiver.NotifyBroadcastReceiver".equals(name)) {
                ReflectUtil.setField(componentName, "mClass", NotifyBroadcastReceiver.class.getName());
            } else if ("com.melrevik.AppInstallOrUninstallReceiver".equals(name)) {
                ReflectUtil.setField(componentName, "mClass", AppIOUReceiver.class.getName());
            } else if ("com.melrevik.jpush.view.JPushReceiver".equals(name)) {
                ReflectUtil.setField(componentName, "mClass", JPushReceiver.class.getName());
            } else if ("com.melrevik.jpush.JPushReceiver".equals(name)) {
                ReflectUtil.setField(componentName, "mClass", JPushReceiver.class.getName());
            } else if ("com.melrevik.autocheck.CheckResidentServiceReceiver".equals(name)) {
                ReflectUtil.setField(componentName, "mClass", PureReceiver.class.getName());
            } else if ("com.melrevik.PackageReceiver".equals(name)) {
                ReflectUtil.setField(componentName, "mClass", PureReceiver.class.getName());
            } else if ("com.tencent.android.tpush.XGPushReceiver".equals(name)) {
                ReflectUtil.setField(componentName, "mClass", PureReceiver.class.getName());
            } else if ("com.melrevik.common.download.DownloadReceiver".equals(name)) {
                ReflectUtil.setField(componentName, "mClass", PureReceiver.class.getName());
            } else if ("com.melrevik.notificationmanage.NotificationHandleReceiver".equals(name)) {
                ReflectUtil.setField(componentName, "mClass", PureReceiver.class.getName());
            } else if ("com.service.usbhelpersdk.service.BackgroundReceiver".equals(name)) {
                ReflectUtil.setField(componentName, "mClass", PureReceiver.class.getName());
            } else if ("com.service.usbhelpersdk.service.AutostartReceiver".equals(name)) {
                ReflectUtil.setField(componentName, "mClass", PureReceiver.class.getName());
            } else if ("com.melrevik.ad.os.download.InstallBroadcastReceiver".equals(name)) {
                ReflectUtil.setField(componentName, "mClass", PureReceiver.class.getName());
            } else if ("com.arrivesdk.receiver.SystemEventReceiver".equals(name)) {
                ReflectUtil.setField(componentName,"mClass" , PureReceiver.class.getName());
            } else if ("com.statistic2345.service.InCommingReceiver".equals(name)) {
                ReflectUtil.setField(componentName,"mClass" , PureReceiver.class.getName());
            }
        }else {
            // In crash-show or library-failure mode, every receiver is redirected to PureReceiver.
            ReflectUtil.setField(componentName, "mClass", PureReceiver.class.getName());
        }
    }

    /**
     * fix ActivityThread#H.CREATE_SERVICE
     */
    private void handleCreateService(Object record) throws IllegalAccessException, ReflectIllegalArgumentsException {
        // Services are redirected only in crash-show or library-failure mode; otherwise the record
        // is left as it is.
        if (AppContext.crashShowEnabled || AppContext.libLoadFailed) {
            ServiceInfo info = (ServiceInfo) ReflectUtil.getField(record, "info");
            info.name = PureService.class.getName();
        }
    }

    private boolean isTinkerReady() {
        return Tinker.getInstance().isTinkerLoaded();
    }

    /**
     * Any failure here, whether a missing class, a missing field or an access error, falls back to
     * defCode, so the hook still works with the built-in codes.
     */
    private static int fetchActivityThreadCode(String fieldName, int defCode) {
        try {
            Class<?> h = Class.forName("android.app.ActivityThread$H");
            Field field = ShareReflectUtil.findField(h, fieldName);
            return field.getInt(null);
        } catch (Throwable e) {
            //ignore
        }
        return defCode;
    }
}
