/*
 * Runs home-screen work keyed by each message's what code against a HomeTabActivity that is held
 * only weakly. If the activity has been collected, every message is dropped, including posted
 * Runnables. Code 2 rotates the hot search word shown in the search box and re-sends itself every
 * 8 seconds. Code 14 starts three background tasks staggered at 1, 3 and 6 seconds. Other codes
 * trigger update checks, view setup, drawer closing, login refresh and preloading. Unknown codes
 * go to Handler's default dispatch.
 */
package com.melrevik.ui.home;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.melrevik.R;
import com.melrevik.data.model.HotSearchWord;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.services.DownloadServiceManager;
import com.melrevik.ui.account.UserCenterManager;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.dumpclean.DateUtils;
import com.melrevik.ui.search.SearchWordEvent;
import com.melrevik.util.IconNavigationHelper;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.NetworkUtil;
import com.rendador.BackgroundExecutor;
import com.rendador.CleanDbManager;
import com.rendador.CleanReminderManager;
import com.rendador.NetworkChecker;
import com.rendador.PreloadManager;
import com.rendador.ProcessChecker;
import com.rendador.SelfUpgradeManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class HomeHandler extends Handler{

    /**
     * Rotation position into hotSearchWords. It is static, so every HomeHandler shares it and it
     * survives the activity being recreated.
     */
    private static int idx;
    /**
     * Guards code 3: while this is false and the network is available, a silent upgrade check runs
     * instead of the badge refresh.
     */
    private boolean updateChecked = false;
    int pendingCount = 0;

    /**
     * Weak reference, so messages still waiting in the queue do not keep the activity alive.
     */
    WeakReference<HomeTabActivity> activityRef;

    public HomeHandler(HomeTabActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void dispatchMessage(Message msg) {

        // The activity is resolved again for each message; a null result skips the whole switch,
        // so even posted callbacks do not run.
        HomeTabActivity main = activityRef.get();
        if (main != null) {
            switch (msg.what) {

                case 2: //自动滚动热词
                    if(main.searchWordView != null
                            && main.hotSearchWords != null
                            && !main.hotSearchWords .isEmpty()){
                        int topSize = main.hotSearchWords .size();
                        // Modulo keeps the index in range even if the list shrank since the last
                        // tick. Example with 3 words and idx 2: get(2) runs, idx becomes 3, which
                        // equals the size, so it resets to 0 and the next tick shows index 0.
                        HotSearchWord hotSearchWord = main.hotSearchWords .get(idx++%topSize);
                        // The SearchWordEvent is posted only while the activity has no current
                        // word, that is, for the first word shown.
                        if(main.hotSearchWord == null){
                            EventBus.getDefault().post(new SearchWordEvent(hotSearchWord));
                        }
                        main.hotSearchWord = hotSearchWord;
                        if(idx == topSize){
                            idx = 0;
                        }
                        main.searchWordView.setText(hotSearchWord .getTitle());

                        int color;
                        // A null or unparsable color string from the word falls back to the
                        // color_search_word resource.
                        try{
                            color = Color.parseColor(hotSearchWord.getColor());
                        }catch (Exception e){
                            color = main.getResources().getColor(R.color.color_search_word);
                        }
                        main.searchWordView.setTextColor(color);
                        main.searchWordView.setVisibility(View.VISIBLE);
                        if(main.sloganView != null){
                            main.sloganView.setVisibility(View.GONE);
                        }
                        // Any pending rotation is removed before re-sending, so repeated triggers
                        // keep a single 8-second timer instead of stacking them.
                        removeMessages(2);
                        sendMessageDelayed(obtainMessage(2), 8000);
                    }
                    break;
                case 3:
                    if(!updateChecked && NetworkUtil.isNetworkAvailable(AppContext.getContext())){
                        SelfUpgradeManager.getInstance().checkUpdateSilently(false);
                    }else {
                        // Reached when the upgrade check is skipped: the count is updated with -1
                        // and the manage badge is redrawn.
                        DataCenter.getInstance(AppContext.getContext()).updateCount(-1);
                        main.refreshManageBadge();
                    }
                    break;

                case 4:
                    main.closeDrawer();
                    break;

                case 5 :
                    // setupViews is skipped once the activity has been marked destroyed.
                    if(!main.destroyed){
                        main.setupViews();
                    }
                    break;
                case 12://加载热词
                        main.loadHotSearch();
                    break;

                case 14:
                    HomeTabActivity activity = activityRef.get();
                    // Each delayed task reads the weak reference again when it runs, so it does
                    // nothing if the activity is gone by then.
                    BackgroundExecutor.executeDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HomeTabActivity m = activityRef.get();
                            if(m != null){
                                DownloadServiceManager.start(m);
                            }
                        }
                    }, 1000);
                    BackgroundExecutor.executeDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HomeTabActivity m = activityRef.get();
                            if(m != null){
                                if(NetworkChecker.isAvailable(AppContext.getContext())){
                                    // Icons are fetched only when the network is up and DateUtils
                                    // reports that nothing has been shown today.
                                    if(!DateUtils.isShownToday()) {
                                        IconNavigationHelper.fetchIcons();
                                    }
                                }
                            }
                        }
                    }, 3000);
                    BackgroundExecutor.executeDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HomeTabActivity m = activityRef.get();
                            if(m != null){
                                CleanReminderManager.scanOrSchedule(AppContext.getContext());
                                com.melrevik.util.LaunchRecorder.record(m.getApplicationContext());
                            }
                        }
                    }, 6000);
                    break;

                case 6:
                    NetworkUtil.checkNetwork(AppContext.getContext());
                    break;

                case 7:
                    new CleanDbManager().checkUpdate();
                    break;
                case 20:
                    PreloadManager.preload();
                    break;
                // Code 15 is consumed with no action rather than being passed to the default
                // dispatch.
                case 15:
                    break;
                case 9:
                    // The login is refreshed first. Then auto login runs when a local account
                    // exists, and silent login runs otherwise.
                    UserCenterManager.getInstance().refreshLogin();
                    if (Account.getExistedInstance().isLocalExisted()) {
                        UserCenterManager.getInstance().autoLogin();
                    } else {
                        UserCenterManager.getInstance().silentLogin();
                    }
                    boolean showUnionLogin = AppSettings2.isShowUnionLogin();
                    boolean isUnionLogin = AppSettings2.isUnionLogin();
                    if (showUnionLogin && !isUnionLogin) {
                        try {
                            UserCenterManager.getInstance().unionLogout();
                            // The flag is cleared only after unionLogout returns; if the logout
                            // throws, the flag stays set and the next code 9 retries.
                            AppSettings2.setShowUnionLogin(false);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 19:
                    // The process check runs off the handler's thread.
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            ProcessChecker.verifyProcessState();
                        }
                    });
                    break;
                default:
                    // Messages with other codes, including posted Runnables, get Handler's normal
                    // behaviour: a message callback runs if set, otherwise handleMessage is
                    // called.
                    super.dispatchMessage(msg);
                    break;
            }
        }
    }
}
