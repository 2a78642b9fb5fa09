package com.rendador;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.melrevik.os.AppContext;

import java.lang.reflect.Method;

/**
 * Permission checks that need more than a runtime permission: the floating window and the camera
 * request routed through the host app.
 */
public class PermissionHelper {

    private static PermissionHelper instance;

    private final Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    /**
     * The helper for camera requests, or null while the host app has registered no camera
     * listener.
     */
    public static synchronized PermissionHelper getInstance() {
        if (CameraRequestManager.getListener() == null) {
            return null;
        }
        if (instance == null) {
            instance = new PermissionHelper(AppContext.getContext());
        }
        return instance;
    }

    /**
     * Drops the shared helper when the screen that used it goes away.
     */
    public static synchronized void release() {
        instance = null;
    }

    /**
     * Asks the host app for the camera; callback is called once it may be used and not at all
     * on denial.
     */
    public void requestCameraPermission(FragmentActivity activity, final PermissionCallback callback) {
        CameraRequestListener listener = CameraRequestManager.getListener();
        if (listener == null || callback == null) {
            return;
        }
        listener.onCameraRequest(activity, new CameraCallback() {
            @Override
            public void onGranted() {
                callback.onGranted();
            }
        });
    }

    /**
     * True when the app may show floating windows over other apps.
     */
    public boolean checkFloatWindow() {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps == null) {
                return true;
            }
            // OP_SYSTEM_ALERT_WINDOW is 24 and checkOp is hidden before Android 6.0.
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            Object mode = checkOp.invoke(appOps, 24, Process.myUid(), context.getPackageName());
            return mode instanceof Integer && (Integer) mode == AppOpsManager.MODE_ALLOWED;
        } catch (Throwable e) {
            return true;
        }
    }
}
