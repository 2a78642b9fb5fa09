package com.planet2345.sdk;

import android.app.Application;
import android.content.Context;

import com.planet2345.common.PlanetCallBack;
import com.planet2345.common.PlanetCookieListener;
import com.planet2345.common.PlanetQrcodeCallBack;
import com.planet2345.common.PlanetShareCallBack;
import com.planet2345.common.PlanetStatisticsListener;
import com.planet2345.sdk.task.bean.TaskWrap;

import java.util.List;

/**
 * Stand-in for the task SDK's manager. The task SDK is not part of this build: initialisation
 * reports failure, nobody is ever signed in, the task list request fails with
 * {@link #ERROR_UNAVAILABLE}, and there is no invite page. The hooks the app sets are only kept.
 */
public class PlanetManager {

    /** Error code of every request here. */
    public static final int ERROR_UNAVAILABLE = -1;

    private static final PlanetManager INSTANCE = new PlanetManager();

    private boolean debug;
    private boolean encrypt;
    private String wuLingBangUuid;
    private PlanetQrcodeCallBack qrcodeCallBack;
    private PlanetStatisticsListener statisticsListener;
    private PlanetCookieListener cookieListener;
    private PlanetShareCallBack shareCallBack;

    private PlanetManager() {
    }

    public static PlanetManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setWuLingBangUuid(String uuid) {
        this.wuLingBangUuid = uuid;
    }

    public void setQrcodeCallBack(PlanetQrcodeCallBack callBack) {
        this.qrcodeCallBack = callBack;
    }

    public void setStatisticsListener(PlanetStatisticsListener listener) {
        this.statisticsListener = listener;
    }

    public void setCookieListener(PlanetCookieListener listener) {
        this.cookieListener = listener;
    }

    public void setShareCallBack(PlanetShareCallBack callBack) {
        this.shareCallBack = callBack;
    }

    /** Reports failure: there is no task SDK to start. */
    public void init(Application application, int environment, String channel, InitCallback callback) {
        if (callback != null) {
            callback.onFailed();
        }
    }

    /** Does nothing: there are no task-SDK ads. */
    public void initMobileAds(Context context, String userId) {
    }

    /** Whether a user is signed in to the task SDK: never. */
    public boolean isLogin() {
        return false;
    }

    public void logout() {
    }

    /** Fails with {@link #ERROR_UNAVAILABLE}. */
    public void getTaskList(Context context, PlanetCallBack<List<TaskWrap>> callback) {
        if (callback != null) {
            callback.onError(ERROR_UNAVAILABLE, "task SDK not available");
        }
    }

    /** Does nothing: there is no invite page. */
    public void launchInvitePage(Context context) {
    }
}
