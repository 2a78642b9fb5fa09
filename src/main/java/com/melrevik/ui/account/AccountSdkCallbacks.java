package com.melrevik.ui.account;

import android.content.Context;
import android.text.TextUtils;

import com.melrevik.R;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.account.model.event.BindPhoneSuccessEvent;
import com.melrevik.util.ToastUtil;
import com.rendador.LoginHelper;
import com.zendevan.CookieCallback;
import com.zendevan.LoginCallback;
import com.zendevan.OAuthCallback;
import com.zendevan.PrefsUtil;
import com.zendevan.ResultListener;
import com.zendevan.SessionHandler;
import com.zendevan.UserCallback;
import com.zendevan.UserSdk;
import com.zendevan.library1.model.User;

import de.greenrobot.event.EventBus;

/**
 * The app's side of the user SDK: hands each login the SDK reports to {@link LoginHelper#signIn},
 * stores a bound phone, signs out after a password change and closes the SDK's progress on a
 * failure (telling the user when a third-party login failed).
 */
public final class AccountSdkCallbacks implements UserCallback, LoginCallback, OAuthCallback, CookieCallback,
        SessionHandler, ResultListener {
    /** Not a sign-in: the result of binding a phone or e-mail. */
    private static final int BIND = 0;
    /** Sign-in types of {@link LoginHelper#signIn}: a login, a registration, a third-party login. */
    private static final int SIGN_LOGIN = 1;
    private static final int SIGN_REGISTER = 2;
    private static final int SIGN_THIRD_PARTY = 5;

    private final int signType;

    private AccountSdkCallbacks(int signType) {
        this.signType = signType;
    }

    /**
     * Initialises the user SDK with the app's ids and registers the callbacks.
     */
    public static void register(Context context, String appId, UserSdk.Builder config) {
        UserSdk sdk = UserSdk.getInstance();
        sdk.init(context, appId);
        sdk.applyConfig(config);
        AccountSdkCallbacks login = new AccountSdkCallbacks(SIGN_LOGIN);
        sdk.setCaptchaListener(login);
        sdk.setSession(login);
        sdk.setCookieListener(login, PrefsUtil.getString(context, "Cookie"));
        sdk.setOauthCallback(new AccountSdkCallbacks(BIND));
        sdk.setLoginCallback(new AccountSdkCallbacks(SIGN_REGISTER));
        AccountSdkCallbacks thirdParty = new AccountSdkCallbacks(SIGN_THIRD_PARTY);
        sdk.setAltLoginCallback(thirdParty);
        sdk.setResultListener(thirdParty);
    }

    /**
     * A login (captcha listener), a registration (login callback) or a third-party login signs
     * the user in to the app; a bind stores the bound phone.
     */
    @Override
    public void onResult(boolean success, User user, String cookie) {
        if (success && user != null && !TextUtils.isEmpty(cookie)) {
            if (signType == BIND) {
                // A bind refreshes the user of the account already signed in; a new phone is
                // stored and announced.
                String phone = user.getPhone();
                if (!TextUtils.isEmpty(phone)
                        && !phone.equals(Account.getExistedInstance().getUserInfo(4, AppContext.get()))) {
                    new LocalAccount().saveLoginInfo(phone, AppContext.get());
                    UserCenterManager.getInstance().updatePhone(phone);
                    EventBus.getDefault().post(new BindPhoneSuccessEvent());
                }
                return;
            }
            new LoginHelper().signIn(cookie, user, signType, true);
        } else {
            UserSdk.getInstance().dismissProgress();
            if (signType == SIGN_THIRD_PARTY) {
                ToastUtil.show(AppContext.get().getString(R.string.account_third_party_failed));
            }
        }
    }

    /**
     * The avatar upload: signing in again with the stored cookie stores the new avatar and the
     * screens show it.
     */
    @Override
    public void onResult(boolean success, String message) {
        String cookie = PrefsUtil.getString(AppContext.get(), "Cookie");
        if (success && !TextUtils.isEmpty(cookie)) {
            new LoginHelper().signIn(cookie, null, SIGN_LOGIN, false);
        }
    }

    /**
     * A changed password ends the login: the app signs out.
     */
    @Override
    public void setResult(boolean success) {
        if (success) {
            new SignOutHelper().signOut(AppContext.get());
        }
    }
}
