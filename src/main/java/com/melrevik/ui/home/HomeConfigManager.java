/*
 * Fetches two remote configuration payloads and copies their fields into AppSettings2 and a few
 * other holders that the rest of the app reads. requestZsConfig handles the older config.
 * syncConfig drives the newer one, starting it from BackgroundExecutor on the first call and
 * directly on later calls. Both requests write data only when ServiceProxy reports success and the
 * payload is non-null; otherwise onSuccess writes nothing. The newer config can also prefetch
 * images for the red-packet or invite dialogs and schedule the TimeLimitNotifier timer from the
 * server time.
 */
package com.melrevik.ui.home;

import android.graphics.Bitmap;

import com.melrevik.data.http.model.InviteIntensify;
import com.melrevik.data.http.model.SwitchNewEntity;
import com.melrevik.data.http.model.ZsConfigEntity;
import com.melrevik.data.http.model.ZsConfigNewEntity;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.SimpleCallback;
import com.melrevik.library.http.bean.Response;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.PrivateInfoActivity;
import com.melrevik.ui.dumpclean.FunctionInfoLoader;
import com.melrevik.ui.dumpclean.NotificationPermission;
import com.melrevik.ui.home.bottom.BottomTabManager;
import com.melrevik.ui.xingqiu.model.ActivityContent;
import com.melrevik.ui.xingqiu.view.InviteFriendsDialogFragment;
import com.melrevik.util.AppSettings2;
import com.rendador.ApiClient;
import com.rendador.BackgroundExecutor;
import com.rendador.BitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.rendador.FrescoLoader;
import com.rendador.RefineStateEvent;
import com.rendador.StarNewsManager;
import com.rendador.TimeLimitNotifier;
import com.rendador.XqRedPacketConfig;

import de.greenrobot.event.EventBus;

import javax.annotation.Nullable;

public class HomeConfigManager {

    /**
     * First-call flag for syncConfig; it is public and static, so it is shared across the process
     * and other code can set it back to true to rerun the first-call path.
     */
    public static boolean enabled = true;

    public static void requestZsConfig() {
        // enqueue returns at once and onSuccess runs when the response arrives, so the settings
        // below change some time after this method returns.
        ApiClient.getInstance().getZsConfig().enqueue(new SimpleCallback<Response<ZsConfigEntity>>() {
            @Override
            public void onSuccess(Call2<Response<ZsConfigEntity>> call, Response<ZsConfigEntity> response) {
                if (ServiceProxy.isSuccess(response)) {
                    ZsConfigEntity configEntity = response.getData();
                    if (configEntity != null) {
                        // When switch_list is missing, none of the switches are written and their
                        // stored values stay as they were, but infoflow, the VPN config and the
                        // personal info tips below are still applied.
                        if (configEntity.switch_list != null) {
                            AppSettings2.setGylShow(AppContext.getContext(), configEntity.switch_list.switch_gyl_show);
                            AppSettings2.setGylSource(AppContext.getContext(), configEntity.switch_list.switch_gyl_source);
                            AppSettings2.setZsDaemon(AppContext.getContext(), configEntity.switch_list.switch_zs_daemon);
                            AppSettings2.setAdListSwitch(AppContext.getContext(), configEntity.switch_list.switch_ad_list);
                            AppSettings2.setZsStatistic(AppContext.getContext(), configEntity.switch_list.switch_zs_statistic);
                            AppSettings2.setReportEvent(configEntity.switch_list.switch_report_event);

                            AppSettings2.setRefinedWindow2(AppContext.getContext(), configEntity.switch_list.switch_refined_window2);
                            AppSettings2.setJfSdk(AppContext.getContext(), configEntity.switch_list.switch_jf_sdk);

                            AppSettings2.setErrorUrlSwitch(configEntity.switch_list.switch_error_url);
                            AppSettings2.setExposureRate(configEntity.switch_list.switch_exposure_rate);

                            AppSettings2.setInfoflowTip(configEntity.switch_list.switch_infoflow_tip);
                            AppSettings2.setJpushImageDelay(configEntity.switch_list.switch_jpush_imagedelay);

                            AppSettings2.setDesktopIconNumber(configEntity.switch_list.switch_desktop_iconnumber);

                            AppSettings2.setInfoflowHttps(configEntity.switch_list.switch_infoflow_infohttps);
                            AppSettings2.setInfoflowWashPackage(configEntity.switch_list.switch_infoflow_washpackage);
                            AppSettings2.setOpenScreenWashPackage(configEntity.switch_list.switch_openscreen_washpackage);
                            AppSettings2.setSidebarTip(configEntity.switch_list.switch_sidebar_tip);
                            AppSettings2.setKuyuWashPackage(configEntity.switch_list.switch_kuyu_washpackage);
                            AppSettings2.setUrlChangeReport(configEntity.switch_list.switch_urlchange_report);
                            AppSettings2.setLeagueAd(configEntity.switch_list.switch_league_ad);

                            AppSettings2.setUpdateOpti(configEntity.switch_list.switch_update_opti);
                            AppSettings2.setUrlSource(configEntity.switch_list.switch_url_source);
                            AppSettings2.setDownloadSpeed(configEntity.switch_list.switch_download_speed);
                            AppSettings2.setDesktopSilent(configEntity.switch_list.switch_desktop_silent);
                            // The children tip is stored only when desktop silence is positive;
                            // with 0 or less, the previously stored value is kept.
                            if (configEntity.switch_list.switch_desktop_silent > 0) {
                                AppSettings2.setDesktopTipChildren(configEntity.switch_list.switch_desktop_tip_children);
                            }
                            AppSettings2.setMaskPackageNew(configEntity.switch_list.switch_mask_package_new);
                            AppSettings2.setAppUseReportDay(configEntity.switch_list.swtich_appuse_report_day);
                            AppSettings2.setAppUseReportProbability(configEntity.switch_list.switch_appuse_report_probability);
                            AppSettings2.setUseAppActiFlow(configEntity.switch_list.switch_useapp_acti_flow);

                            AppSettings2.setDistriActiAppShowDays(configEntity.switch_list.switchDistriActiAppShowDays);

                            AppSettings2.setDistriActiMinTimes(configEntity.switch_list.switchDistriActiMinTimes);
                            AppSettings2.setDistriActiMaxTimes(configEntity.switch_list.switchDistriActiMaxTimes);
                            //精提通知与悬浮窗
                            EventBus.getDefault().post(new RefineStateEvent(
                                    configEntity.switch_list.switch_refined_data,
                                    configEntity.switch_list.switch_refined_window));
                        }
                        // infoflow is written only when present, while vpnConfig and the modify
                        // tips are passed on even when null.
                        if (configEntity.infoflow != null) {
                            AppSettings2.setInfoflowConfig(configEntity.infoflow);
                        }
                        AppSettings2.setVpnConfig(configEntity.vpnConfig);
                        PrivateInfoActivity.setModifyTips(configEntity.personal_info_modify_tips);
                    }
                }
            }
        });
    }

    public static void syncConfig() {
       // Runs on every sync, before either path starts the request.
       AppSettings2.beforeConfigSync();
       // Example: the first call initialises StarNewsManager, queues the request on
       // BackgroundExecutor and clears the flag; every later call enqueues the request straight
       // from the caller.
       if (enabled) {
           StarNewsManager.init();
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    requestZsConfigNew();
                }
            });
            enabled = false;
        } else {
            requestZsConfigNew();
        }
    }

    private static void requestZsConfigNew() {
        // As in requestZsConfig, the handling runs in onSuccess and writes nothing unless the call
        // succeeded with data.
        ApiClient.getInstance().getZsConfigNew().enqueue(new SimpleCallback<Response<ZsConfigNewEntity>>() {
            @Override
            public void onSuccess(Call2<Response<ZsConfigNewEntity>> call, Response<ZsConfigNewEntity> response) {
                if (ServiceProxy.isSuccess(response)) {
                    ZsConfigNewEntity configEntity = response.getData();
                    if (configEntity != null){
                        SwitchNewEntity switchList = configEntity.getSwitchList();
                        if (switchList != null){
                            AppSettings2.setXqlmActivity(switchList.switch_xqlm_activity);
                            AppSettings2.setXqlmHb(switchList.switch_xqlm_hb);
                            AppSettings2.setXqlmHttps(switchList.switch_xqlm_https);
                            AppSettings2.setXqlmReportDay(switchList.switch_xqlm_report_day);
                            AppSettings2.setXqlmUseFlow(switchList.switch_xqlm_use_flow);
                            AppSettings2.setXqlmUseReportLimit(switchList.switch_xqlm_use_report_limit);
                            AppSettings2.setJfMall(switchList.switch_jf_mall);
                            AppSettings2.setPrivilegeEntrance(switchList.switchPrivilegeEntrance);
                            AppSettings2.setInformationFlow(switchList.switch_information_flow);
                            AppSettings2.setChoiceFloatWindow(switchList.switch_choice_float_window);

                            // Each insertion screen has a switch and a times value under its own
                            // key pair: the plain one, the clean-over one and the management one.
                            AppSettings2.putSwitch("key_switch_insertion_screen", switchList.switchInsertionScreen);
                            AppSettings2.putTimes("key_switch_insertion_times", switchList.switchInsertionTimes);

                            AppSettings2.putSwitch("key_switch_insertion_screen_clean_over", switchList.switchCleanDoneInsert);
                            AppSettings2.putTimes("key_switch_insertion_times_clean_over", switchList.switchCleanDoneInsertTimes);

                            AppSettings2.putSwitch("key_switch_insertion_screen_management", switchList.switchManagePageInsert);
                            AppSettings2.putTimes("key_switch_insertion_times_management", switchList.switchManagePageInsertTimes);
                            AppSettings2.setInfoflowHottab(switchList.switchInfoflowHottab);
                            AppSettings2.setInfoflowMaster(switchList.switchInfoflowMaster);
                            AppSettings2.setInteractAds(switchList.switchInteractAds);
                            AppSettings2.setShowInsPage(switchList.switchShowInsPage);
                            AppSettings2.setManagementXQEntrySwitch(switchList.switchManagementXQEntry);
                            AppSettings2.setRecommendSoft(switchList.switchRecommendSoft);
                            AppSettings2.setSearchRecommend(switchList.switchSearchRecommend);
                            AppSettings2.setGetCashTab(switchList.switchGetCashTab);
                            AppSettings2.setOpenScreenAdCloseBtnPos(switchList.switchOpenScreenAdCloseBtnPos);
                            AppSettings2.setXqHighTask(switchList.switchXqHighTask);
                            AppSettings2.setCleanNotifyShowGap(switchList.cleanNotifyShowGap);
                            AppSettings2.setCleanNotifyFinishGap(switchList.cleanNotifyFinishGap);
                            AppSettings2.setCleanNotifyMinSize(switchList.cleanNotifyMinSize);
                            // The download URL and the version are handed over together in one
                            // call.
                            NotificationPermission.setCleanEntranceApp(switchList.cleanEntranceAppDownloadUrl, switchList.cleanEntranceAppVersion);
                            AppSettings2.setCleanSpaceNotEnoughMultiple(switchList.cleanSpaceNotEnoughMultiple);
                            AppSettings2.setCleanDoneWmAdId(switchList.cleanDoneWmAdId);
                            AppSettings2.setCleanDoneWm(switchList.switchCleanDoneWm);
                            AppSettings2.setCleanDoneCpAdUrl(switchList.cleanDoneCpAdUrl);
                            AppSettings2.setFirstPageTjCpAdUrl(switchList.firstPageTjCpAdUrl);
                            AppSettings2.setCleanDoneH5Url(switchList.cleanDoneH5Url);
                            AppSettings2.setNewsNativeAdIds(switchList.newsNativeAdIds);
                            AppSettings2.setNewsNativeAd(switchList.switchNewsNativeAd);
                        }
                        // Runs whether or not switchList was present, after any switch values have
                        // been written.
                        StarNewsManager.init();
                        // The whole xqlmConf block is applied only when isXqlmEnabled returns true
                        // and the conf is present; otherwise the entrance list, tab config, red
                        // packet and timer settings keep their stored values.
                        if (AppSettings2.isXqlmEnabled() && configEntity.getXqlmConf() != null) {
                            AppSettings2.setXqlmEntranceList(configEntity.getXqlmConf().getEntrance_list());
                            AppSettings2.setXqlmTabConfig(configEntity.getXqlmConf().getTabConfig());
                            AppSettings2.setXqlmHbConf(configEntity.getXqlmConf().getHb_conf());
                            AppSettings2.setManagementXQEntry(configEntity.getXqlmConf().getManagementXQEntry());
                            // Only one of these two branches runs: the task page guide is stored
                            // only when the back red packet is shown, and the invite intensify
                            // only when it isn't.
                            if (XqRedPacketConfig.shouldShowBackRedPacket()) {
                                // Both callbacks are empty, so a fetched bitmap and a failure are
                                // treated alike here.
                                FrescoLoader.prefetchImage(XqRedPacketConfig.getBackImg(), new BitmapDataSubscriber() {

                                    @Override
                                    protected void onFailureImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<CloseableImage>> dataSource) {

                                    }

                                    @Override
                                    protected void onNewResultImpl(@Nullable Bitmap bitmap) {

                                    }
                                });
                                AppSettings2.setTaskPageGuide(configEntity.getXqlmConf().getTaskPageGuide());
                            } else {
                                InviteIntensify inviteIntensify = configEntity.getXqlmConf().getInviteIntensify();
                                AppSettings2.setInviteIntensify(inviteIntensify);
                                // The invite image is prefetched only when shouldShow accepts the
                                // intensify just stored.
                                if (InviteFriendsDialogFragment.shouldShow(inviteIntensify)) {
                                    FrescoLoader.prefetchImage(inviteIntensify.inviteImg, new BitmapDataSubscriber() {
                                        @Override
                                        protected void onFailureImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<CloseableImage>> dataSource) {

                                        }

                                        @Override
                                        protected void onNewResultImpl(@Nullable Bitmap bitmap) {

                                        }
                                    });
                                }
                            }
                            // A missing settlement rule keeps the stored one instead of clearing
                            // it.
                            if (configEntity.getXqlmConf().getSettlementRule() != null) {
                                AppSettings2.setSettlementRule(configEntity.getXqlmConf().getSettlementRule());
                            }
                            AppSettings2.setSoftTaskBarrageConf(configEntity.getXqlmConf().getSoftTaskBarrageConf());
                            // Uses the server time from this same response; see scheduleDelay for
                            // when a timer is actually set.
                            scheduleDelay(configEntity.getServerTime());

                            // isXqChannel returns a Boolean that may be null; null counts as
                            // false.
                            Boolean ret = configEntity.getXqlmConf().isXqChannel();
                            XqRedPacketConfig.setFromXqChannel(ret!=null&&ret);
                            XqRedPacketConfig.setAutoJumpMaxNum(configEntity.getXqlmConf().getEnterCasherTabNum());
                        }
                        // A missing tool list keeps the current one, but the display value below
                        // is set even when null.
                        if (configEntity.getCommontoolsList() != null){
                            FunctionInfoLoader.setCommonTools(configEntity.getCommontoolsList());
                        }
                        FunctionInfoLoader.setCommonToolsDisplay(configEntity.getCommontoolsDisplay());
                        // Upgrade and update intervals are written only when their objects are
                        // present, so absent blocks keep the old values.
                        if (configEntity.getSelfUpgrade() != null) {
                            AppSettings2.setUpdateDelayTime(configEntity.getSelfUpgrade().updateDelayTime);
                            AppSettings2.setUpdateDialogShowTimes(configEntity.getSelfUpgrade().updateDialogShowTimes);
                        }
                        if (configEntity.getAppUpdate() != null) {
                            AppSettings2.setColdCheckInterval(configEntity.getAppUpdate().coldCheckInterval);
                        }
                        // Both bottom tab values are passed on as received, including null.
                        BottomTabManager.getInstance().setTopicItem(configEntity.getBottomThirdTabConfig());
                        BottomTabManager.getInstance().saveTabOrder(configEntity.getBottomTabOrder());
                    }
                }
            }
        });
    }

    /**
     * Schedules TimeLimitNotifier from the gap between the server time and the stored activity
     * start, multiplying that gap by 1000 before passing it on.
     */
    private static void scheduleDelay(int serverTime) {
        // Returns without scheduling when isTimerIdle reports true or the server time is not
        // positive.
        if (TimeLimitNotifier.isTimerIdle() || serverTime <= 0) {
            return;
        }
        ActivityContent activityContent = AppSettings2.getActivityContent();
        if (activityContent == null) {
            return;
        }
        // Example: serverTime 1000 and startTime 940 give 60, so scheduleTimer receives 60000; a
        // start at or after the server time gives 0 or less and nothing is scheduled.
        int delaySecond = serverTime - activityContent.startTime;
        if (delaySecond <= 0) {
            return;
        }
        // The 1000L literal makes the product a long, so large gaps don't overflow int.
        TimeLimitNotifier.scheduleTimer(delaySecond * 1000L);
    }
}
