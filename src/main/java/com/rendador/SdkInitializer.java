/*
 * Connects the game SDK to the host app once an Application is available. It initialises
 * GameZoneSdk, then installs callbacks that answer the SDK's requests for login state, login and
 * public user info, JSON serialisation and device identity. The answers come from the app's
 * Account, Gson and device helpers. It also gives the SDK fixed app version values plus hot-patch
 * values from MagicianCompat, the download directory, and a hook that passes downloaded APK paths
 * to ApkInstaller. The callbacks read account data when the SDK calls them, not during setup, so a
 * later login is reflected.
 */
package com.rendador;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.melrevik.os.AppContext;
import com.melrevik.os.download.DownloadDirProvider;
import com.melrevik.ui.account.UserCenterManager;
import com.melrevik.ui.account.model.Account;
import com.melrevik.util.ApkInstaller;
import com.galdetix.gamezonesdk.GameZoneSdk;
import com.galdetix.gamezonesdk.bean.AppVersionInfo;
import com.galdetix.gamezonesdk.bean.DeviceInfo;
import com.galdetix.gamezonesdk.bean.GameSDKConfig;
import com.galdetix.gamezonesdk.bean.LoginInfo;
import com.galdetix.gamezonesdk.bean.PublicUserInfo;
import com.galdetix.magician.loader.api.MagicianCompat;

import java.io.File;

/**
 * SDK初始化器。
 */

public class SdkInitializer {
    public static void initSdk(final Application application) {
        // A null application skips all setup, leaving the SDK neither initialised nor given any
        // callbacks.
        if (application == null) {
            return;
        }

        GameZoneSdk.init(false, "YOUR_APP_ID", application);
        GameZoneSdk.setCallback(new LoginManager() {
            @Override
            public boolean isLoggedIn() {
                // Counts as logged in only when a local account exists and it has a phone number;
                // an account without a phone is treated as logged out.
                return Account.getExistedInstance().isLocalExisted() &&
                        Account.getExistedInstance().hasPhone(AppContext.getContext());
            }

            @Override
            public void init(Context activity) {
                // The SDK passes a Context, and the login UI opens only when that Context is an
                // Activity; otherwise the call does nothing.
                if (activity instanceof Activity) {
                    UserCenterManager.getInstance().showUnionLogin((Activity) activity, false);
                }
            }

            @Override
            public LoginInfo getLoginInfo() {
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setCookie(Account.getExistedInstance().
                        getUserInfo(12, AppContext.getContext()));
                // Token and invite code are sent as empty strings, so the cookie is the only
                // account data in the login info.
                loginInfo.setToken("");
                loginInfo.setInviteCode("");
                return loginInfo;
            }

            @Override
            public PublicUserInfo getPublicUserInfo() {
                PublicUserInfo publicUserInfo = new PublicUserInfo();
                publicUserInfo.setPassId(Account.getExistedInstance().
                        getUserInfo(5, AppContext.getContext()));
                publicUserInfo.setNick(Account.getExistedInstance().
                        getUserInfo(1, AppContext.getContext()));
                publicUserInfo.setProfilePhoto(Account.getExistedInstance().
                        getUserInfo(6, AppContext.getContext()));
                return publicUserInfo;
            }
        });
        GameZoneSdk.setJsonProcessor(new JsonSerializer() {
            @Override
            public String serialize(Object data) {
                // A new Gson instance is built on each serialisation call.
                return new Gson().toJson(data);
            }
        });
        GameSDKConfig.setDeviceCallback(new DeviceInfoProvider() {
            @Override
            public DeviceInfo getDeviceInfo() {
                return new DeviceInfo.Builder()
                        .setUUID(DeviceInfo2.getUuid())
                        .setUID(DeviceInfo2.getUid())
                        .setChannel(AppChannelInfo.getChannel())
                        .build();
            }
        });
        // Version name and code are fixed values. The patch fields are read from MagicianCompat
        // once at init, with the patch code converted to text.
        AppVersionInfo appVersionInfo = new AppVersionInfo();
        appVersionInfo.setVersionName("8.1");
        appVersionInfo.setVersionCode(134);
        appVersionInfo.setPatchVersionCode(String.valueOf(MagicianCompat.getHotPatchVersionCode()));
        appVersionInfo.setPatchVersionName(MagicianCompat.getHotPatchVersionName());
        GameSDKConfig.setAppVersionInfo(appVersionInfo);
        // The directory is resolved once here, so if the provider has none at init the SDK gets an
        // empty string for good.
        GameSDKConfig.setDownloadDir(getDownloadDirPath());
        GameSDKConfig.setInstaller(new FileDeleter() {
            @Override
            public void delete(String apkPath) {
                // The SDK calls this hook with an APK path, and the hook hands the path to
                // ApkInstaller instead of deleting the file.
                ApkInstaller.installApk(AppContext.getContext(), apkPath);
            }
        });
    }

    /**
     * Returns the absolute path of the download directory, or an empty string when the provider
     * returns null.
     */
    private static String getDownloadDirPath() {
        File dir = DownloadDirProvider.getDownloadDir();
        if (dir != null) {
            return dir.getAbsolutePath();
        }
        return "";
    }

}
