/*
 * Static entry point of the library: init stores the Application and prepares PrefsUtils, two
 * setters flip process-wide logging and statistics flags, and each factory call hands out a fresh
 * PermissionRequestBuilder, PermissionHelper or PermissionChecker. Permission requests, permission
 * checks and the privacy agreement are forwarded unchanged to PermissionFlow. The Application
 * field is the one piece of shared state and is set only by init, so init belongs before any call
 * that relies on getApplication or on preferences.
 */
package com.galdetix.epermission;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.rendador.ConfigItem;
import com.rendador.ConfigPair;
import com.rendador.ItemsChangeListener;
import com.rendador.Logger2;
import com.rendador.PermissionChecker;
import com.rendador.PermissionHelper;
import com.rendador.PermissionRequestBuilder;
import com.rendador.PrefsUtils;
import com.rendador.PrivacyActionListener;
import com.rendador.StatConfig;
import com.rendador.StringsChangeListener;

/**
 * Api入口
 */
public class EPermission {

    /**
     * Process-wide Application; it stays null until init runs, and a later init call replaces it.
     */
    private static Application application;

    public static PermissionRequestBuilder newPermissionRequest(Context context, String... values) {
        return new PermissionRequestBuilder(context, values);
    }

    public static PermissionHelper newPermissionHelper(Context context){
        return new PermissionHelper(context);
    }

    public static PermissionChecker newPermissionChecker(Context context){
        return new PermissionChecker(context);
    }

    /**
     * Writes the static Logger2.debugEnabled field, so the setting applies to every caller in the
     * process, not to one request.
     */
    public static void setDebugEnabled(boolean enabled){
        Logger2.debugEnabled = enabled;
    }

    public static void setStatEnabled(boolean enabled){
        StatConfig.statEnabled = enabled;
    }

    /**
     * Stores the Application first, then runs PrefsUtils.init; getApplication returns null until
     * this has run.
     */
    public static void init(Application application){

        EPermission.application = application;
        PrefsUtils.init();

    }

    public static Application getApplication(){
        return application;
    }

    public static void requestPermissions(FragmentActivity activity, ItemsChangeListener listener, ConfigItem... items){
        PermissionFlow.requestPermissions(activity, listener, items);
    }

    public static void requestPermissionsWithRationale(FragmentActivity activity, ItemsChangeListener listener, ConfigItem... items){
        PermissionFlow.requestPermissionsWithRationale(activity, listener, items);
    }

    public static void checkPermissions(Context context, StringsChangeListener listener, String... values){
        PermissionFlow.checkPermissions(context, listener, values);
    }

    public static void showPrivacyAgreement(FragmentActivity activity, ConfigPair config, PrivacyActionListener listener){
        PermissionFlow.showPrivacyAgreement(activity, config, listener);
    }

}
