package com.melrevik.os;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.melrevik.data.model.App;
import com.melrevik.targetsdk.PermissionHelper;
import com.melrevik.ui.navigation.StartPageManager;
import com.rendador.MemoryCacheParamsSupplier;

import java.util.ArrayList;
import java.util.List;

/**
 * The application object. onCreate publishes the instance behind the static accessors and starts
 * tracking the activity stack through lifecycle callbacks.
 */
public class AppContext extends Application {

    private static AppContext instance;

    private static final ActivityStack activityStack = new ActivityStack();

    private static final ChannelInfo channelInfo = new ChannelInfo();

    /**
     * Set when the user leaves an activity through home or recents; the next resumed activity
     * clears it.
     */
    public static boolean userLeaveHint;

    /**
     * Set while the crash screen is allowed to replace a crashing activity.
     */
    public static boolean crashShowEnabled;

    /**
     * Set when a native library could not be loaded.
     */
    public static boolean libLoadFailed;

    /**
     * Set when the crash screen is shown for a crash that happened again after a restart.
     */
    public static boolean crashRepeat;

    /**
     * Set when loading a native library failed with an error, shown by the crash screen.
     */
    public static boolean soLoadError;

    private List<App> installRecommendApps;

    private boolean installRecommendShown;

    /**
     * True from the moment the last activity is finishing until a new activity is created.
     */
    private boolean exiting;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new StackCallbacks());
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setBitmapMemoryCacheParamsSupplier(new MemoryCacheParamsSupplier(
                        (ActivityManager) getSystemService(ACTIVITY_SERVICE)))
                .build());
        AppSdkInitializer.initEpermission(this);
        AppSdkInitializer.initUserSdk(this);
        PermissionHelper.registerCameraRequest();
        AsyncLauncher.launchAsync(this);
    }

    public static AppContext getContext() {
        return instance;
    }

    public static AppContext get() {
        return instance;
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static AppContext getAppContext() {
        return instance;
    }

    public static AppContext AppContext() {
        return instance;
    }

    /**
     * The app's default shared preferences.
     */
    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    /**
     * The same file as {@link #getPreferences()}.
     */
    public static SharedPreferences getSharedPrefs() {
        return getPreferences();
    }

    public static ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public static ActivityStack getActivityStack() {
        return activityStack;
    }

    /**
     * Created activities not yet destroyed, oldest first.
     */
    public List<Activity> getActivities() {
        return activityStack.getActivities();
    }

    /**
     * Activities that are started and not yet stopped, oldest first.
     */
    public List<Activity> getForegroundActivities() {
        return activityStack.started();
    }

    /**
     * Activities that are resumed and not yet paused, oldest first.
     */
    public List<Activity> getRunningActivities() {
        return activityStack.resumed();
    }

    /**
     * Simple class name of the newest activity, or "" when there is none.
     */
    public String getTopActivityName() {
        List<Activity> activities = activityStack.getActivities();
        if (activities.isEmpty()) {
            return "";
        }
        return activities.get(activities.size() - 1).getClass().getSimpleName();
    }

    public boolean isExiting() {
        return exiting;
    }

    public List<App> getInstallRecommendApps() {
        return installRecommendApps;
    }

    public boolean isInstallRecommendShown() {
        return installRecommendShown;
    }

    /**
     * The channel the app was distributed through, set once the launch work has read it.
     */
    public static class ChannelInfo {
        private volatile String channel;

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }
    }

    /**
     * Activities of the process in creation order, with their started and resumed states.
     * Touched only from the main thread by the lifecycle callbacks.
     */
    public static class ActivityStack {
        private final List<Activity> activities = new ArrayList<>();
        private final List<Activity> started = new ArrayList<>();
        private final List<Activity> resumed = new ArrayList<>();

        /**
         * A copy of the created activities, oldest first.
         */
        public List<Activity> getActivities() {
            return new ArrayList<>(activities);
        }

        List<Activity> started() {
            return new ArrayList<>(started);
        }

        List<Activity> resumed() {
            return new ArrayList<>(resumed);
        }
    }

    private class StackCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            exiting = false;
            activityStack.activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Back from the background: the start page may show again (warm start).
            if (activityStack.started.isEmpty()) {
                StartPageManager.checkWarmStart(activity);
                // Installs and removals made meanwhile that the system did not announce.
                PackageBroadcastHelper.notifyPendingInstalls();
                PackageBroadcastHelper.notifyPendingRemovals();
            }
            activityStack.started.add(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            activityStack.resumed.add(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            activityStack.resumed.remove(activity);
            if (activity.isFinishing() && activityStack.activities.size() == 1
                    && activityStack.activities.contains(activity)) {
                exiting = true;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityStack.started.remove(activity);
            if (activityStack.started.isEmpty()) {
                StartPageManager.markBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityStack.activities.remove(activity);
            activityStack.started.remove(activity);
            activityStack.resumed.remove(activity);
        }
    }
}
