/*
 * Provides the shared base for the app's activities. On creation it injects dependencies from the
 * application component, optionally hooks swipe-back handling, and, when the network is up,
 * records an active user on a background thread. Resume and pause forward to two analytics
 * reporters, and the first resume of each calendar day also sends a one-time event. A saved-state
 * flag, set in onSaveInstanceState and cleared in onResume, makes back presses after saving simply
 * finish. finish picks an exit animation from two flags. Subclasses turn swipe-back on by
 * overriding needSwipeback, which onCreate, onPostCreate and onDestroy all consult.
 */
package com.melrevik.ui.base.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.melrevik.R;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.ActivityWhitelist;
import com.melrevik.os.AppContext;
import com.melrevik.os.hotpatch.MarketApplicationLike;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.ui.navigation.NavigationActivity;
import com.melrevik.util.ActivityNameUtils;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.DateUtil2;
import com.melrevik.util.Navigator;
import com.melrevik.util.NetworkUtil;
import com.galdetix.magician.api.RCompat;
import com.rendador.AccuratePushFilter;
import com.rendador.ActivityModule;
import com.rendador.AppComponent;
import com.rendador.BackgroundExecutor;
import com.rendador.DebugLogger;
import com.rendador.NetworkChecker;
import com.umeng.analytics.MobclickAgent;

import javax.inject.Inject;

public class BaseActivity extends FragmentActivity {

    /**
     * Set once state is saved and cleared on the next resume; onBackPressed reads it to decide
     * whether super may run.
     */
    protected boolean afterSaveInstance = false;

    /**
     * When true, finish applies no transition at all; set through setNoFinishAnima.
     */
    protected boolean noFinishAnima = false;

    /**
     * Chooses the exit animation in finish: false selects the reverse slide pair, true the fade
     * pair.
     */
    protected boolean moveAnimed;

    @Inject
    public Navigator navigator;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection needs the component held by the application; if it is null, navigator stays
        // null and only an error is logged.
        AppComponent appComp = getApplicationComponent();
        if (appComp != null) {
            appComp.inject(this);
        } else {
            DebugLogger.error("BaseActivity", "COMPONENT is null");
        }

        if (needSwipeback()) {
            SwipeBackHelper.onCreate(this);
        }

        // The active-user record is attempted only when the network is reachable at creation time.
        if(NetworkChecker.isNetworkAvailable(AppContext.getContext()))
            activeUser();
    }

    private void activeUser() {
        // Runs on BackgroundExecutor so onCreate doesn't wait on it; a null whitelist skips
        // recording entirely.
        BackgroundExecutor.execute(new Runnable() {
            @Override public void run() {
                // 白名单中的Activity不统计活跃用户
                if (ActivityWhitelist.activityNames != null && !ActivityWhitelist.activityNames.contains(BaseActivity.this.getClass().getName())) {
                    AccuratePushFilter.recordActiveUser();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Clears the desktop icon badge after the user has left the app.
     */
    private void hideBadgeIfNeed() {
        // Acts once per leave: the flag set in onUserLeaveHint is cleared before anything else, so
        // a second call does nothing.
        if (AppContext.userLeaveHint) {
            AppContext.userLeaveHint = false;

            boolean isAlreadyShown = AppSettings2.isBadgeShown();
            if (isAlreadyShown) {
                // Without notification badges the launcher count is set to zero; otherwise the
                // badge notification is cancelled and the shown flag reset, with any failure only
                // logged.
                if (!NetworkUtil.usesNotificationBadge())
                    ActivityNameUtils.setBadgeCount(0);
                else {
                    try {
                        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (nm != null) {
                            nm.cancel(8);
                        }

                        AppSettings2.setBadgeShown(false);
                    } catch (Throwable t) {
                        DebugLogger.printException("BaseActivity", t);
                    }
                }

                AppSettings2.setBadgeClickTime(System.currentTimeMillis());
                StatisticReporter.onEvent("desktop_iconnumber_click");
            }
        }
    }

    @Override
    protected void onResume() {
        // NavigationActivity is left out of both resume reports.
        if(!(this instanceof NavigationActivity)){
            StatisticReporter.onResume(this);
            MobclickAgent.onResume(this);
        }
        super.onResume();
        // Clearing the flag here restores normal back handling once the activity is active again.
        afterSaveInstance = false;

        // Report the first resume of each day once
        String date = DateUtil2.format(System.currentTimeMillis(), "yyyy-MM-dd");
        // The day is marked after the first report, so later resumes that day, in any activity,
        // send nothing; an empty formatted date sends nothing either. Example: HomeTabActivity
        // opened by a VIEW intent with no extras on day D yields
        // onResume_D_HomeTabActivity_true_0_0.
        if(!TextUtils.isEmpty(date) && !AppSettings2.isResumeReported(date)) {
            String key = "onResume_" + date + "_" + getClass().getSimpleName();
            if(this instanceof HomeTabActivity) {
                Intent intent = getIntent();
                if(intent != null) {
                    key += "_" + (Intent.ACTION_VIEW.equals(intent.getAction())) + "_" + intent.getIntExtra("notification", 0) + "_" + intent.getIntExtra("key_homepage_from", 0);
                }
            }
            StatisticReporter.onEvent(key);
            AppSettings2.setResumeReported(date);
        }
    }

    // Remembers that the user is leaving the app
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        AppContext.userLeaveHint = true;
    }

    @Override
    protected void onPause() {
        StatisticReporter.onPause(this);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The activity's own destroyed flag; it turns true only after super.onDestroy returns, and the
     * isDestroyed override returns it.
     */
    private boolean isDestroyed = false;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (needSwipeback()) {
            SwipeBackHelper.onDestroy(this);
        }
        isDestroyed = true;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (needSwipeback()) {
            SwipeBackHelper.onPostCreate(this);
        }
    }

    @Override public void finish() {
        super.finish();
        if (!noFinishAnima) {
            if (!moveAnimed) {
                overridePendingTransition(RCompat.getHostIdentifier(this,R.anim.translate_activity_in_anti), RCompat.getHostIdentifier(this,R.anim.translate_activity_out_anti));
            } else {
                overridePendingTransition(RCompat.getHostIdentifier(this,R.anim.fade_in), RCompat.getHostIdentifier(this,R.anim.fade_out));
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Failures while starting the activity are ignored
        try {
            super.startActivity(intent);
        } catch (Throwable t) {
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Throwable t) {
        }
        // Set even if the super call threw, so later back presses still just finish.
        afterSaveInstance = true;
    }

    @Override public void onBackPressed() {
        // 如果已经进入onSaveInstanceState则不执行super
        if (afterSaveInstance) {
            // Calling finish avoids super.onBackPressed, which may pop the support fragment back
            // stack; the support library rejects that once state has been saved.
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public void setNoFinishAnima(boolean noFinishAnima) {
        this.noFinishAnima = noFinishAnima;
    }

    protected void addFragment(int containerViewId, Fragment fragment) {
        addFragment(containerViewId, fragment, null);
    }

    /**
     * backStackName is used only as the fragment's tag; the transaction is not added to the back
     * stack.
     */
    protected void addFragment(int containerViewId, Fragment fragment, String backStackName) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

        transaction.add(containerViewId, fragment, backStackName);
        transaction.commit();
    }

    protected AppComponent getApplicationComponent() {
        // Depends on MarketApplicationLike having been set up; onCreate treats a null component as
        // a logged error.
        return MarketApplicationLike.getInstance().getAppComponent();
    }

    protected ActivityModule getActivityModule() {
        return new ActivityModule(this);
    }

    protected boolean needSwipeback() {
        return false;
    }
    
    private int mDownPage = -1;
    /**
     * 上游页面
     */
    protected int getDownPageFromIntent() {
        // The extra is read once and cached. Because -1 also means "not read yet", an intent
        // without from_where, or one carrying -1, is read again on every call. Example:
        // from_where=3 returns 3, and later calls skip the intent.
        if(mDownPage == -1) {
            Intent intent = getIntent();
            if(intent != null) mDownPage = intent.getIntExtra("from_where", -1);
        }
        return mDownPage;
    }
    
    protected void putDownPageToIntent(Intent intent, int page) {
        // Writes the same from_where key that getDownPageFromIntent reads, so the started activity
        // sees page as its upstream page.
        if(intent != null) intent.putExtra("from_where", page);
    }

    @Override public boolean isDestroyed() {
        return isDestroyed;
    }
}
