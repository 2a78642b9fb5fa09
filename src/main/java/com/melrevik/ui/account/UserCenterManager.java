package com.melrevik.ui.account;

import android.app.Activity;
import android.text.TextUtils;

import com.melrevik.os.AppContext;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.account.model.event.GetAvartarEvent;
import com.planet2345.common.PlanetCallBack;
import com.planet2345.common.user.User;
import com.planet2345.sdk.PlanetManager;
import com.rendador.LoginHelper;
import com.zendevan.AccountHelper;
import com.zendevan.PrefsUtil;
import com.zendevan.UserSdk;

import de.greenrobot.event.EventBus;

/**
 * The app's single entry to the user center: opens the account pages of the user SDK and runs
 * the stored-cookie logins.
 */
public final class UserCenterManager {
    /** Local account slot that holds the sign-in cookie. */
    private static final int KEY_SIGN_COOKIE = 12;
    /** Preference of the user SDK that holds its session cookie. */
    private static final String SDK_COOKIE_KEY = "Cookie";

    private static volatile UserCenterManager instance;
    private String phone;

    private UserCenterManager() {
    }

    public static UserCenterManager getInstance() {
        if (instance == null) {
            synchronized (UserCenterManager.class) {
                if (instance == null) {
                    instance = new UserCenterManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the user center's login page.
     */
    public void openUserCenter() {
        UserSdk.getInstance().openLoginPage();
    }

    /**
     * Opens the phone binding page (or the page to change the bound phone) from the activity.
     */
    public void openLoginPage(Activity activity) {
        if (activity == null) {
            return;
        }
        UserSdk.getInstance().openLoginFlow(activity);
    }

    /**
     * Asked for by the interactive SDK when it needs a phone-bound account: opens the login page
     * unless the signed-in account already has a phone.
     */
    public void showBindPhone() {
        if (TextUtils.isEmpty(phone)) {
            openUserCenter();
        }
    }

    /**
     * Opens the authorization page shown from the red packet, with its prompt and button texts.
     */
    public void openAuthPage(String message, String buttonText) {
        UserSdk.getInstance().showRedPacketPrivacy(message, buttonText);
    }

    /**
     * Opens the login page from the activity.
     *
     * @param fromRedPacket whether the login was started from the red packet, which changes the
     *                      sign-in result event
     */
    public void showUnionLogin(Activity activity, boolean fromRedPacket) {
        if (activity == null) {
            return;
        }
        UserSdk.getInstance().fromRedPacket = fromRedPacket;
        AccountHelper.openLogin(activity);
    }

    /**
     * Like {@link #showUnionLogin}. The login opens as a page, not a dialog, so the callback is
     * never handed a dialog.
     */
    public void showUnionLoginWithCallback(Activity activity, boolean fromRedPacket, DialogCallback callback) {
        showUnionLogin(activity, fromRedPacket);
    }

    /**
     * Reports the planet SDK's login state: success when it holds a session, otherwise an error.
     */
    public void loginPlanet(PlanetCallBack<User> callback) {
        if (callback == null) {
            return;
        }
        if (PlanetManager.getInstance().isLogin()) {
            callback.onSuccess(null);
        } else {
            callback.onError(-1, "Not login");
        }
    }

    /**
     * Runs at launch: a stored local account signs in again with its cookie.
     */
    public void loginWithStoredCredentials() {
        if (Account.getExistedInstance().isLocalExisted()) {
            autoLogin();
        }
    }

    /**
     * Signs the stored local account in again with its saved cookie.
     */
    public void autoLogin() {
        String cookie = Account.getExistedInstance().getUserInfo(KEY_SIGN_COOKIE, AppContext.getContext());
        if (!TextUtils.isEmpty(cookie)) {
            new LoginHelper().autoSignIn(cookie);
        }
    }

    /**
     * Signs in with the user SDK's own session cookie when there is no local account.
     */
    public void silentLogin() {
        String cookie = PrefsUtil.getString(AppContext.getContext(), SDK_COOKIE_KEY);
        if (!TextUtils.isEmpty(cookie)) {
            new LoginHelper().autoSignIn(cookie);
        }
    }

    /**
     * Reloads the user SDK's login configuration.
     */
    public void refreshLogin() {
        UserSdk.getInstance().requestLoginConfig();
    }

    /**
     * Ends the user SDK's session by clearing its cookie.
     */
    public void unionLogout() {
        PrefsUtil.putString(AppContext.getContext(), SDK_COOKIE_KEY, "");
    }

    /**
     * Called after sign-in with the account's cookie: tells the screens to show the stored avatar.
     */
    public void fetchAvatar(String cookie) {
        EventBus.getDefault().post(new GetAvartarEvent());
    }

    /**
     * Remembers the signed-in account's phone number.
     */
    public void updatePhone(String phone) {
        this.phone = phone;
    }
}
