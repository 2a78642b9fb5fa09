package com.rendador;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.util.Log;

import com.melrevik.os.AppContext;
import com.melrevik.ui.base.pure.CrashShowActivity;

/**
 * Only the methods overridden here are forwarded to the saved instrumentation. Any other
 * Instrumentation method runs on the base class. A null delegate falls back to super.
 */
public class InstrumentationWrapper extends Instrumentation {

    private final Instrumentation delegate;

    InstrumentationWrapper(Instrumentation delegate) {
        this.delegate = delegate;
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // In crash-show or library-failure mode, every activity request is answered with
        // CrashShowActivity, loaded through the caller's class loader.
        if (cl != null && (AppContext.crashShowEnabled || AppContext.libLoadFailed)) {
            try {
                return (Activity) cl.loadClass(CrashShowActivity.class.getName()).newInstance();
            } catch (Throwable e) {
                DebugLogger.logErrorToFile("InstrumentationWrapper", "an error occur when Instrumentation#newActivity :\r\n" + Log.getStackTraceString(e));
            }
        }
        if (delegate != null) {
            return delegate.newActivity(cl, className, intent);
        } else {
            return super.newActivity(cl, className, intent);
        }
    }

    @Override
    public Activity newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent, ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance) throws InstantiationException, IllegalAccessException {
        if (delegate != null) {
            return delegate.newActivity(clazz, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance);
        } else {
            return super.newActivity(clazz, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance);
        }
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        if (delegate != null) {
            delegate.callActivityOnCreate(activity, icicle);
        } else {
            super.callActivityOnCreate(activity, icicle);
        }
    }
    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        if (delegate != null) {
            delegate.callActivityOnCreate(activity, icicle, persistentState);
        } else {
            super.callActivityOnCreate(activity, icicle, persistentState);
        }
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        if (delegate != null) {
            delegate.callActivityOnNewIntent(activity, intent);
        } else {
            super.callActivityOnNewIntent(activity, intent);
        }
    }
}
