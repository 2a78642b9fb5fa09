package com.rendador;

import android.app.Instrumentation;
import android.os.Handler;
import android.util.Log;

import com.melrevik.library.util.reflect.ReflectUtil;
import com.melrevik.os.AppContext;
import com.galdetix.magician.loader.shareutil.ShareReflectUtil;

import java.lang.reflect.Field;

/**
 * Installs both ActivityThread hooks and loads native libraries. Failures are logged and never
 * rethrown.
 */
public class HookInstaller {


    /**
     * 挂钩Application
     */
    public static void hookApplication() {
        try {
            final Object activityThread = ActivityThreadCompat.getActivityThread();
            if (activityThread != null) {
                /*
                 * hook:ActivityThread#mInstrumentation
                 */
                Field mInstrumentationField = ShareReflectUtil.findField(activityThread, "mInstrumentation");
                Instrumentation mInstrumentation = (Instrumentation) mInstrumentationField.get(activityThread);
                // The instanceof checks make repeated calls harmless: an existing wrapper or hook
                // is not wrapped again.
                if (!(mInstrumentation instanceof InstrumentationWrapper)) {
                    ReflectUtil.setField(activityThread, "mInstrumentation", new InstrumentationWrapper(mInstrumentation));
                }
                /*
                 * hook:ActivityThread$H#mCallback
                 */
                final Object mH = ReflectUtil.getField(activityThread, "mH");
                if (mH != null) {
                    // The field is looked up on Handler because mCallback is declared there, not
                    // on the H subclass.
                    Field mCallbackField = ShareReflectUtil.findField(Handler.class, "mCallback");
                    Handler.Callback mCallback = (Handler.Callback) mCallbackField.get(mH);
                    if (!(mCallback instanceof ActivityThreadHandlerHook)) {
                        // The previous callback is kept and called after this hook, so any earlier
                        // hook still runs.
                        ReflectUtil.setField(mH, "mCallback", new ActivityThreadHandlerHook(mCallback));
                    }
                }
            }
        } catch (Throwable e) {
            DebugLogger.logErrorToFile("HookMaster", "an error occur when hookApplication :\r\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * 加载SO库
     */
    public static boolean loadSoLibrary() {
        // 加载so库文件
        try {
            // Only this one channel loads the libraries; every other channel returns true without
            // loading any.
            if ("com.androidmarket.dingzhi".equals(DownloadCountFormatter.getChannel())) {
                // Libraries load in the listed order. A failure partway through leaves the earlier
                // ones loaded and sets libLoadFailed.
                NativeLibraryLoader.loadLibrary("apkPatch-mk-2345");
                NativeLibraryLoader.loadLibrary("appinfo-mk-2345");
                NativeLibraryLoader.loadLibrary("bitmaps-mk-2345");
                NativeLibraryLoader.loadLibrary("daemon_api20-mk-2345");
                NativeLibraryLoader.loadLibrary("daemon_api21-mk-2345");
                NativeLibraryLoader.loadLibrary("gifimage-mk-2345");
                NativeLibraryLoader.loadLibrary("imagepipeline-mk-2345");
                NativeLibraryLoader.loadLibrary("marketsec-mk-2345");
                NativeLibraryLoader.loadLibrary("memchunk-mk-2345");
                NativeLibraryLoader.loadLibrary("zsencryption-mk-2345");
            }
            return true;
        } catch (Throwable e) {
            // This flag switches activities, services and receivers to their fallback classes
            // through the other hooks.
            AppContext.libLoadFailed = true;
            DebugLogger.logErrorToFile("HookMaster", "an error occur when loadSoLibrary :\r\n" + Log.getStackTraceString(e));
        }
        return false;
    }
}
