/*
 * Opens the task pages behind AppSettings2.isXingqiuEnabled and keeps a per-user on/off switch for
 * their tab. openTaskPage checks the feature flag, login and phone binding, reports statistics
 * events built from an int source and the mype suffix, and starts XQTaskActivity, GameTaskActivity
 * or an invite dialog depending on the page. The tab switch is stored in PrefUtil with the time it
 * was set; syncUserSwitch compares that time with the server's copy and either adopts the server
 * value or uploads the local one. canOpenTask and canOpenLegacyTask combine the app settings with
 * that switch.
 */
package com.rendador;

import android.app.Activity;
import android.content.Intent;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.xingqiu.model.TabConfig;
import com.melrevik.ui.xingqiu.model.XQTabUserSwitch;
import com.melrevik.ui.xingqiu.view.GameTaskActivity;
import com.melrevik.ui.xingqiu.view.XQTaskActivity;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.PrefUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class XQTaskNavigator {

    public static boolean isAccountBound(final int source) {
        // Source 0 always passes; any other source needs a locally stored account that also has a
        // phone bound.
        if (source == 0) {
            return true;
        }

        boolean isLogin = Account.getExistedInstance().isLocalExisted();
        boolean isBind = Account.getExistedInstance().hasPhone(AppContext.getContext());

        if (!isLogin || !isBind) {
            return false;
        } else {

            return true;
        }
    }

    public static void openTaskPage(Activity activity, int source, int page, final int mype) {
        // Nothing opens for a missing or finishing activity, or when the feature is off in
        // AppSettings2.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!AppSettings2.isXingqiuEnabled()) {
            return;
        }

        // Called before the login branch because it reports its own event for each known source;
        // its return value is used only when the user is not logged in or not bound.
        final String statSource = buildLoginStatKey(source, mype);

        boolean isLogin = Account.getExistedInstance().isLocalExisted();
        boolean isBind = Account.getExistedInstance().hasPhone(AppContext.getContext());

        // Login and phone binding are read again here, and both must hold for the page to open
        // directly.
        if (isLogin && isBind) {
            if (page == 1) {
                // In this branch only source 10 reports page-specific events.
                if (source == 10) {
                    StatisticReporter.onEvent("zhuanti_h5_hightask_click_" + mype);
                }

                Intent intent = new Intent(activity, XQTaskActivity.class);
                // Page 1 adds the xqlocation extra, which the other branches leave unset.
                intent.putExtra("xqlocation", true);
                activity.startActivity(intent);

            } else if (page == 2) {
                // Page 2 goes through the invite dialog; on success it only reports an event.
                TaskDialogManager.getInstance().inviteFriends(activity, new TaskDialogManager.InviteCallback() {
                    @Override
                    public void onSuccess3() {
                        if (source == 10) {
                            StatisticReporter.onEvent("zhuanti_h5_invite_click_" + mype);
                        }
                    }

                    @Override
                    public void onError3(Throwable throwable) {
                        if (source == 10) {
                            StatisticReporter.onEvent("zhuanti_h5_taskpage_click_" + mype);
                        }

                        // On invite failure the plain task page opens from the application
                        // context, which needs FLAG_ACTIVITY_NEW_TASK because it is not an
                        // activity.
                        Intent intent = new Intent(AppContext.getContext(), XQTaskActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getContext().startActivity(intent);
                    }
                });

            } else if (page == 3) {
                // Page 3 opens the game page only when a game tab config exists; otherwise it
                // falls back to the plain task page and reports the task-page event.
                final TabConfig tabConfig = AppSettings2.getGameTabConfig();
                if (tabConfig != null) {
                    if (source == 10) {
                        StatisticReporter.onEvent("zhuanti_h5_game_click_" + mype);
                    }

                    Intent intent = new Intent(activity, GameTaskActivity.class);
                    intent.putExtra("key_tab_config", tabConfig);
                    activity.startActivity(intent);
                } else {
                    if (source == 10) {
                        StatisticReporter.onEvent("zhuanti_h5_taskpage_click_" + mype);
                    }
                    Intent intent = new Intent(activity, XQTaskActivity.class);
                    activity.startActivity(intent);
                }

            } else {
                // Any other page value, including 0 or a negative one, opens the plain task page.
                if (source == 10) {
                    StatisticReporter.onEvent("zhuanti_h5_taskpage_click_" + mype);
                }

                Intent intent = new Intent(activity, XQTaskActivity.class);
                activity.startActivity(intent);
            }
        } else {
            // When the user is not logged in or not bound, the task page receives the requested
            // page and the stat key as extras.
            Intent intent = new Intent(activity, XQTaskActivity.class);
            intent.putExtra("xqlmpage", page);
            intent.putExtra("statisticsvalue", statSource);
            activity.startActivity(intent);
        }
    }

    /**
     * Reports one event for each source from 1 to 11, and returns a key only for users who are not
     * logged in or not bound. Logged-in users get an empty string; unknown sources report nothing
     * and also get one. Example: source 4 with mype 2 while logged out reports
     * desktop_xq_unlogin_2 and returns desktop_xq_unlogin_loginsuccess_2; when logged in and bound
     * it reports desktop_xq_loginsuccess_2 and returns "".
     */
    private static String buildLoginStatKey(int source, int mype) {
        String originSource = "";
        boolean isLogin = Account.getExistedInstance().isLocalExisted();
        boolean isBind = Account.getExistedInstance().hasPhone(AppContext.getContext());

        if (isLogin && isBind) {
            if (source == 1) {
                StatisticReporter.onEvent("push_xq_loginsuccess_" + mype);
            } else if (source == 2) {
                StatisticReporter.onEvent("main_fullscreenad_xq_loginsuccess_" + mype);
            } else if (source == 3) {
                StatisticReporter.onEvent("game_fullscreenad_xq_loginsuccess_" + mype);
            } else if (source == 4) {
                StatisticReporter.onEvent("desktop_xq_loginsuccess_" + mype);
            } else if (source == 5) {
                StatisticReporter.onEvent("startpage_xq_loginsuccess_" + mype);
            } else if (source == 6) {
                StatisticReporter.onEvent("main_list_float_xq_loginsuccess_" + mype);
            } else if (source == 7) {
                StatisticReporter.onEvent("manage_list_float_xq_loginsuccess_" + mype);
            } else if (source == 8) {
                StatisticReporter.onEvent("game_list_float_xq_loginsuccess_" + mype);
            } else if (source == 9) {
                StatisticReporter.onEvent("xq_manage_loginsuccess_" + mype);
            } else if (source == 10) {
                StatisticReporter.onEvent("zhuanti_h5_xq_loginsuccess_" + mype);
            } else if (source == 11) {
                StatisticReporter.onEvent("main_Adbar_xq_loginsuccess_" + mype);
            }
        } else {
            if (source == 1) {
                StatisticReporter.onEvent("push_xq_unlogin_" + mype);
                originSource = "push_xq_unlogin_loginsuccess_" + mype;
            } else if (source == 2) {
                StatisticReporter.onEvent("main_fullscreenad_xq_unlogin_" + mype);
                originSource = "main_fullscreenad_xq_unlogin_loginsuccess_" + mype;
            } else if (source == 3) {
                StatisticReporter.onEvent("game_fullscreenad_xq_unlogin_" + mype);
                originSource = "game_fullscreenad_xq_unlogin_loginsuccess_" + mype;
            } else if (source == 4) {
                StatisticReporter.onEvent("desktop_xq_unlogin_" + mype);
                originSource = "desktop_xq_unlogin_loginsuccess_" + mype;
            } else if (source == 5) {
                StatisticReporter.onEvent("startpage_xq_unlogin_" + mype);
                originSource = "startpage_xq_unlogin_loginsuccess_" + mype;
            } else if (source == 6) {
                StatisticReporter.onEvent("main_list_float_xq_unlogin_" + mype);
                originSource = "main_list_float_xq_unlogin_loginsuccess_" + mype;
            } else if (source == 7) {
                StatisticReporter.onEvent("manage_list_float_xq_unlogin_" + mype);
                originSource = "manage_list_float_xq_unlogin_loginsuccess_" + mype;
            } else if (source == 8) {
                StatisticReporter.onEvent("game_list_float_xq_unlogin_" + mype);
                originSource = "game_list_float_xq_unlogin_loginsuccess_" + mype;
            } else if (source == 9) {
                StatisticReporter.onEvent("xq_manage_unlogin_" + mype);
                originSource = "xq_manage_unlogin_loginsuccess_" + mype;
            } else if (source == 10) {
                StatisticReporter.onEvent("zhuanti_h5_xq_unlogin_" + mype);
                originSource = "zhuanti_h5_xq_unlogin_loginsuccess_" + mype;
            } else if (source == 11) {
                StatisticReporter.onEvent("main_Adbar_xq_unlogin_" + mype);
                originSource = "main_Adbar_xq_unlogin_loginsuccess_" + mype;
            }
        }

        return originSource;
    }

    public static boolean canOpenTask() {
        // With both app flags on, exactly one of canOpenTask and canOpenLegacyTask is true, chosen
        // by isUserSwitchOn; with either flag off both are false.
        return AppSettings2.isXingqiuEnabled()
                && AppSettings2.isXingqiuTabEnabled()
                && isUserSwitchOn();
    }

    public static boolean canOpenLegacyTask() {
        return AppSettings2.isXingqiuEnabled()
                && AppSettings2.isXingqiuTabEnabled()
                && !isUserSwitchOn();
    }

    /**
     * Stored switch value and the time it was set; syncUserSwitch compares that time with the
     * server's.
     */
    private static final String KEY_XQTAB_USER_SWITCH = "key_xqtab_user_switch";
    private static final String KEY_XQTAB_USER_SWITCH_DATE = "key_xqtab_user_switch_date";

    /**
     * 0: 关闭活动tab, 1: 开启活动tab，-1: 未设置
     */
    public static void saveUserSwitch(int switcher, long updateTime) {
        // Value and time are written together, so a later sync compares against the time of this
        // exact value.
        PrefUtil.put(KEY_XQTAB_USER_SWITCH, switcher);
        PrefUtil.put(KEY_XQTAB_USER_SWITCH_DATE, updateTime);
    }

    public static boolean isUserSwitchOn() {
        // With no stored value (-1) the default comes from XqDefaults.isFromXqChannel; otherwise
        // only 1 means on and any other stored value means off.
        int switcher = PrefUtil.get(KEY_XQTAB_USER_SWITCH, -1);
        if (switcher == -1){
            return XqDefaults.isFromXqChannel();
        }

        return switcher == 1;
    }

    public static void syncUserSwitch(XQTabUserSwitch debug) {
        // A null server copy changes nothing.
        if (debug != null) {
            long date = PrefUtil.get(KEY_XQTAB_USER_SWITCH_DATE, -1L);
            // The server copy wins when its time is equal or newer and the local one wins when it
            // is older. Example: local time 100 and server time 120 stores the server value with
            // 120, while server time 90 uploads the local value with 100. With nothing stored the
            // date is -1, so any server time of -1 or more is adopted.
            if (debug.updateTime >= date) {
                saveUserSwitch(debug.switcher, debug.updateTime);
            } else {
                int switcher = PrefUtil.get(KEY_XQTAB_USER_SWITCH, -1);
                // The local value is sent with its own stored time, not the current time.
                uploadUserSwitch(switcher, date);
            }
        }
    }

    public static boolean hasUserSwitch() {
        int switcher = PrefUtil.get(KEY_XQTAB_USER_SWITCH, -1);
        return switcher != -1;
    }

    public static void uploadUserSwitch(final int switcher, final long updateTime) {
        // Uploads only for a locally stored account; otherwise the call does nothing.
        if (!Account.getExistedInstance().isLocalExisted()) {
            return;
        }

        // subscribeOn(Schedulers.io()) runs this block, and so the enqueue, on an io thread once
        // subscribe is called below.
        Observable.create(new Observable.OnSubscribe<Integer>() {

            @Override
            public void call(final Subscriber<? super Integer> subscriber) {

                Map<String, String> params = new HashMap<>();
                params.put("switcher", "casher_tab");
                params.put("state", String.valueOf(switcher));
                params.put("updateTime", String.valueOf(updateTime));
                params.put("passId", Account.getExistedInstance().getUserInfo(5,
                        AppContext.getContext()));

                ApiClient.getInstance().reportUserSwitch(params).enqueue(new Callback2<com.melrevik.library.http.bean.Response>() {
                    @Override
                    public void onSuccess(Call2<com.melrevik.library.http.bean.Response> call, com.melrevik.library.http.bean.Response response) {
                        // A response that ServiceProxy.isSuccess rejects becomes a
                        // WebServiceConnectionException, so it takes the same error path as a
                        // network failure.
                        if (ServiceProxy.isSuccess(response)) {
                            subscriber.onNext(response.getCode());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                    }

                    @Override
                    public void onFailure(Call2<com.melrevik.library.http.bean.Response> call, Throwable t) {
                        subscriber.onError(t);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<Integer>() {
                    // The subscriber ignores every outcome, so a failed upload is neither retried
                    // nor reported here.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Integer data) {
                    }
                });
    }
}
