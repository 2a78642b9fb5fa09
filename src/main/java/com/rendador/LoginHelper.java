/*
 * Runs explicit and silent sign-in through SignInRepositoryImpl and applies the result to the app.
 * Each entry point passes an anonymous Subscriber whose onNext hands the UserInfo to a local
 * handleUserInfo, and a null UserInfo is sent to that subscriber's own onError. On success both
 * paths put the cookie on the UserInfo, persist it with saveUserInfo, set the login flag and post
 * an EventBus result event. Explicit sign-in also shows toasts, notifies other managers and
 * reports statistics. State is shared through LocalAccount, which saveUserInfo and setLoginState
 * write under numeric keys.
 */
package com.rendador;

import android.content.Context;
import android.text.TextUtils;

import com.melrevik.R;
import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.os.AppContext;
import com.melrevik.os.AppSdkInitializer;
import com.melrevik.os.hotpatch.MarketApplicationLike;
import com.melrevik.ui.account.LocalAccount;
import com.melrevik.ui.account.UserCenterManager;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.account.model.UserInfo;
import com.melrevik.ui.account.model.event.AutoSignInResultEvent;
import com.melrevik.ui.account.model.event.SignInResultEvent;
import com.melrevik.ui.usercenter.view.activity.PointMallActivity;
import com.melrevik.util.AppIconUtils;
import com.melrevik.util.ToastUtil;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.galdetix.gamezonesdk.GameZoneSdk;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;
import com.zendevan.UserSdk;
import com.zendevan.library1.model.User;
import com.we.config.BusinessConfig;
import com.we.model.InteractiveModel;
import com.we.model.InteractiveParams;

import de.greenrobot.event.EventBus;
import rx.Subscriber;

public class LoginHelper {

    /**
     * Sends the cookie and user to the server. showToast affects only the toasts, and signType is
     * both forwarded as regType and used to pick toast text, statistics and error handling.
     */
    public void signIn(final String cookie, User user, final int signType, final boolean showToast) {
        new SignInRepositoryImpl().signInWithUser(cookie, user, signType, new Subscriber<UserInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (showToast) {
                    ToastUtil.show(AppContext.get().getString(R.string.neterror));
                }
                // A failure stores the logged-out flag and closes UserSdk's progress; sign type 6
                // then also opens the register page.
                setLoginState(false, AppContext.get());
                UserSdk.getInstance().dismissProgress();
                if (signType == 6) {
                    UserSdk.getInstance().openRegisterPage();
                }
            }

            @Override
            public void onNext(UserInfo userInfo) {
                handleUserInfo(userInfo);
            }

            private void handleUserInfo(UserInfo userInfo) {
                // A null UserInfo goes straight to this subscriber's onError, so it gets the same
                // toast, flag and register-page handling as a failed request.
                if (userInfo == null) {
                    onError(new WebServiceConnectionException());
                    return;
                }
                if (showToast) {
                    // Sign type 2 gets the registration text; every other type gets the login
                    // text.
                    if (2 == signType) {
                        ToastUtil.show(AppContext.get().getString(R.string.register_success));
                    } else {
                        ToastUtil.show(AppContext.get().getString(R.string.login_success));
                    }
                }
                // The cookie must be set before saveUserInfo, which persists signcookie under key
                // 12.
                userInfo.signcookie = cookie;
                saveUserInfo(userInfo);
                UserCenterManager.getInstance().fetchAvatar(cookie);
                LoginHelper.this.setLoginState(true, AppContext.get());
                AppComponent appComponent = MarketApplicationLike.getInstance().getAppComponent();
                // The app component may be absent, and then the user manager is not notified.
                if (appComponent != null) {
                    appComponent.getUserManager().onSignIn();
                }
                TaskManager.getInstance().refresh();
                SignInResultEvent signInResultEvent = new SignInResultEvent();
                signInResultEvent.success = true;
                signInResultEvent.userType = signType;
                // The red-packet flag is consumed here. It tags only this event with keyFrom 10
                // and is then reset.
                if (UserSdk.getInstance().fromRedPacket) {
                    signInResultEvent.keyFrom = 10;
                    UserSdk.getInstance().fromRedPacket = false;
                    StatisticReporter.report("xq_luckymoney_login_success");
                }
                EventBus.getDefault().post(signInResultEvent);
                PointMallActivity.redirectPending = true;
                if (6 == signType) {
                    StatisticReporter.report("usercenter_mobilelogin_success");
                } else if (5 == signType) {
                    StatisticReporter.report("usercenter_wechatlogin_success");
                }
                IWlbClient wlbClient = WlbStatistic.getAppClient(AppContext.get());
                // The statistic client may be null, and then no passId is attached.
                if (wlbClient != null) {
                    wlbClient.setPassId(userInfo.passId);
                }
                UserCenterManager.getInstance().updatePhone(userInfo.phone);
                UserSdk.getInstance().dismissProgress();
                UserSdk.getInstance().sendLoginSuccessBroadcast(AppContext.get());
            }
        });
    }

    /**
     * Silent sign-in with a stored cookie. It has no toasts, progress or sign type, and failure
     * leaves the login flag untouched.
     */
    public void autoSignIn(final String cookie) {
        new SignInRepositoryImpl().autoSignIn(cookie, new Subscriber<UserInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Even on failure the cookie is written under key 12, the key a successful save
                // uses for signcookie.
                new LocalAccount().saveUserInfo(12, cookie, AppContext.get());
                AutoSignInResultEvent resultEvent = new AutoSignInResultEvent();
                resultEvent.success = false;
                EventBus.getDefault().post(resultEvent);
            }

            @Override
            public void onNext(UserInfo userInfo) {
                handleUserInfo(userInfo);
            }

            private void handleUserInfo(UserInfo userInfo) {
                // The repository emits null for an unsuccessful response, so this is how such a
                // response becomes a failure.
                if (userInfo == null) {
                    onError(new WebServiceConnectionException());
                    return;
                }
                userInfo.signcookie = cookie;
                saveUserInfo(userInfo);
                LoginHelper.this.setLoginState(true, AppContext.get());
                AutoSignInResultEvent resultEvent = new AutoSignInResultEvent();
                resultEvent.success = true;
                EventBus.getDefault().post(resultEvent);
                IWlbClient wlbClient = WlbStatistic.getAppClient(AppContext.get());
                if (wlbClient != null) {
                    wlbClient.setPassId(userInfo.passId);
                }
                UserCenterManager.getInstance().updatePhone(userInfo.phone);
                TaskManager.getInstance().refresh();
            }
        });
    }

    /**
     * Replaces the stored account with the fields of userInfo, then syncs the SDKs that depend on
     * it. Nothing happens when AnimationUtil.isNull rejects userInfo.
     */
    private void saveUserInfo(UserInfo userInfo) {
        if (AnimationUtil.isNull(userInfo)) {
            return;
        }
        LocalAccount localAccount = new LocalAccount();
        Context context = AppContext.get();
        // logout runs before any field is written, so it cannot undo the writes that follow.
        localAccount.logout(context);
        localAccount.saveUserInfo(1, userInfo.uName, context);
        localAccount.saveUserInfo(2, userInfo.uId, context);
        localAccount.saveUserInfo(5, userInfo.passId, context);
        // The server avatar is written only when the lookup under key 6 comes back empty, so a
        // value already there is kept.
        String avatarURL = Account.getExistedInstance().getUserInfo(6, AppContext.get());
        if (TextUtils.isEmpty(avatarURL)) {
            localAccount.saveUserInfo(6, userInfo.avatarURL, context);
        }
        localAccount.saveUserInfo(7, userInfo.regType, context);
        // Concatenation turns jifen and signFinish into text before they are stored.
        localAccount.saveUserInfo(10, userInfo.jifen + "", context);
        localAccount.saveUserInfo(11, userInfo.signFinish + "", context);
        localAccount.saveUserInfo(12, userInfo.signcookie, context);
        localAccount.saveLoginInfo(userInfo.phone, context);
        // The SDK syncs below run only when Account reports a stored phone. The phone is passed to
        // StarNewsManager through AppIconUtils.encode.
        if (Account.getExistedInstance().hasPhone(AppContext.get())) {
            StarNewsManager.login(AppIconUtils.encode(userInfo.phone), userInfo.passId);
            BusinessConfig.setPassId(userInfo.passId);
            GameZoneSdk.syncUser();
            // If the SDK is already initialized, the interactive info is set at once with code 200
            // and the passId; otherwise only setInteractiveEnabled(true) is called.
            if (AppSdkInitializer.isSdkInitialized()) {
                InteractiveParams interactiveParams = new InteractiveParams();
                interactiveParams.setCode(200);
                interactiveParams.setPassId(userInfo.passId);
                InteractiveModel.setInteractiveInfo(interactiveParams);
            } else {
                AppSdkInitializer.setInteractiveEnabled(true);
            }
        }

        // This sync runs whether or not a phone is stored.
        XQTaskNavigator.syncUserSwitch(userInfo.casherTabUserStatus);
    }

    /**
     * Stores the login flag under key 9 as "1" or "0".
     */
    protected void setLoginState(boolean signIn, Context context) {
        new LocalAccount().saveUserInfo(9, signIn ? "1" : "0", context);
    }
}
