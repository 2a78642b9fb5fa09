/*
 * Answers calls made by web pages through the xbridge PublicHandler. Login, user-info and
 * new-window requests arrive through the overridden methods. Custom requests reach handlerCustom
 * as one JSON string holding a "method" name and a "params" string. dispatchMethod reads the name
 * and routes the request to a private handler. These handlers reply through callBack, usually with
 * a JSON string holding a numeric code, 200 on success. Login state comes from the LoginManager
 * registered with GameZoneSdk. Page actions go to a GameWebCallback held only through a
 * WeakReference, so they are skipped once it has been collected.
 */
package com.rendador;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.light2345.xbridge.H5UserInfo;
import com.light2345.xbridge.PublicHandler;
import com.galdetix.gamezonesdk.GameZoneSdk;
import com.galdetix.gamezonesdk.Logger;
import com.galdetix.gamezonesdk.bean.AppVersionInfo;
import com.galdetix.gamezonesdk.bean.DeviceInfo;
import com.galdetix.gamezonesdk.bean.GameSDKConfig;
import com.galdetix.gamezonesdk.bean.LoginInfo;
import com.galdetix.gamezonesdk.bean.PublicUserInfo;
import com.galdetix.gamezonesdk.game.ui.GameActivity;
import com.galdetix.gamezonesdk.stepcounter.StepCounter;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeHandler extends PublicHandler {
    /**
     * Weak so this handler does not keep the page callback alive.
     */
    private WeakReference<GameWebCallback> callbackRef;

    public JsBridgeHandler(GameWebCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void goToLogin(Context context, JSONObject params) {
        LoginManager loginManager = GameZoneSdk.getCallback();
        if (loginManager != null) {
            loginManager.init(context);
        }
    }

    @Override
    public boolean isLogin(Context context, JSONObject params) {
        LoginManager loginManager = GameZoneSdk.getCallback();
        // Reports false when no LoginManager is registered.
        return loginManager == null ? false : loginManager.isLoggedIn();
    }

    @Override
    public void openUrlInNewWindow(Context context, String url, JSONObject windowArgs) {
        // Defaults used when windowArgs is null: title bar shown, not fullscreen, no status-bar
        // cover, barColor true.
        boolean hasTitleBar = true;
        boolean isFullScreen = false;
        boolean statusBarCover = false;
        boolean barColor = true;
        if(windowArgs != null) {
            // Only the int 1 counts as set; hasTitleBar defaults to 1, so a missing key keeps the
            // title bar.
            isFullScreen = windowArgs.optInt("isFullscreen", 0) == 1;
            hasTitleBar = windowArgs.optInt("hasTitleBar", 1) == 1;
            statusBarCover = windowArgs.optInt("statusBarCover", 0) == 1;
            // barColor is inverted: a missing key or 0 gives true, and any other value, e.g. 1,
            // gives false.
            barColor = windowArgs.optInt("barColor", 0) == 0 ? true : false;
        }
        GameActivity.startWithOptions(url, isFullScreen, hasTitleBar, statusBarCover, barColor, 0, context);
    }

    @Override
    public H5UserInfo getPublicUserInfo(Context context, JSONObject params) {
        H5UserInfo result;
        LoginManager loginManager = GameZoneSdk.getCallback();
        // Falls back to the base implementation when there is no LoginManager or it has no user
        // info.
        if(loginManager == null) {
            return super.getPublicUserInfo(context, params);
        }

        PublicUserInfo userInfo = loginManager.getPublicUserInfo();
        if(userInfo == null) {
            result = super.getPublicUserInfo(context, params);
        }
        else {
            H5UserInfo h5UserInfo = new H5UserInfo();
            h5UserInfo.passId = userInfo.getPassId();
            h5UserInfo.nick = userInfo.getNick();
            h5UserInfo.profilePhoto = userInfo.getProfilePhoto();
            h5UserInfo.extra = userInfo.getExtra();
            result = h5UserInfo;
        }

        return result;
    }

    @Override
    public void handlerCustom(Context context, String method, CallBackFunction callback) {
        try {
            // Catching Throwable means JSON errors or runtime failures in any handler are printed
            // here and never thrown back into the bridge.
            this.dispatchMethod(context, method, callback);
        }
        catch(Throwable e) {
            e.printStackTrace();
        }
    }

    private void dispatchMethod(Context context, String method, CallBackFunction callback) throws Exception {
        Logger.debugMessages("GameZone.GAME", "-------->", method);
        // An empty request or a null callback ends the call with no reply.
        if(TextUtils.isEmpty(method)) {
            return;
        }

        if(callback == null) {
            return;
        }

        // The method string is the whole envelope, e.g.
        // {"method":"jsCallJavaQueryAPP","params":"com.example.app"}. The name is parsed here, and
        // handlers parse the same string again for params.
        String methodName = this.getMethodName(method);
        if(TextUtils.isEmpty(methodName)) {
            return;
        }

        switch(methodName) {
            case "jsCallJavaUserInfo": {
                this.sendUserInfo(callback);
                return;
            }
            case "jsCallJavaAppVersionCode": {
                this.sendAppVersionCode(callback);
                return;
            }
            case "jsCallJavaReLogin": {
                this.reLogin(context, callback);
                return;
            }
            case "jsCallJavaQueryAPP": {
                this.queryApp(context, method, callback);
                return;
            }
            case "jsCallJavaCloseWebview": {
                this.closeWebview(callback);
                return;
            }
            case "jsCallJavaGestureControl": {
                this.gestureControl(method, callback);
                return;
            }
            case "jsCallJavaGetDeviceInfo": {
                this.sendDeviceInfo(callback);
                return;
            }
            case "jsCallJavaStartActivity": {
                this.startActivity(context, method, callback);
                return;
            }
            case "jsCallJavaNewStartActivity": {
                this.newStartActivity(context, method, callback);
                return;
            }
            case "jsCallJavaHandleBack": {
                this.handleBack(callback);
                return;
            }
            case "jsCallJavaListenBack": {
                this.listenBack(method, callback);
                return;
            }
            case "jsCallJavaGetStepData": {
                this.sendStepData(callback);
                return;
            }
            case "handleStartAPPHomeActivity": {
                this.startHomeActivity(method, callback);
                return;
            }
            // Unknown names are logged and get no reply.
            default: {
                Logger.debugMessages("GameZone.GAME", "doest not support this method", methodName);
                return;
            }
        }

    }

    private String getMethodName(String json) {
        String result = null;
        try {
            // optString gives "" for a missing key, and a parse failure leaves null; either way
            // dispatchMethod stops at its isEmpty check.
            result = new JSONObject(json).optString("method");
        }
        catch(Throwable e) {
            Logger.error("GameZone.GAME", "get method name encounter exception:", e.getMessage());
        }

        return result;
    }

    private String getParams(String json) {
        String result = null;
        try {
            // Handlers that need fields parse this string again as JSON, so params holds either a
            // plain value such as a package name or JSON text.
            result = new JSONObject(json).optString("params");
        }
        catch(Throwable e) {
            Logger.error("GameZone.GAME", "get method name encounter exception:", e.getMessage());
        }

        return result;
    }

    /**
     * Not logged in replies {"code":400}. A missing LoginManager or a null LoginInfo sends
     * nothing. Otherwise the serialized LoginInfo is sent as is, without a code wrapper.
     */
    private void sendUserInfo(CallBackFunction callback) {
        LoginManager loginManager = GameZoneSdk.getCallback();
        if(loginManager == null) {
            Logger.debugMessages("GameZone.GAME", "login callback is null");
            return;
        }
        if(loginManager.isLoggedIn() == false) {
            this.callBack(callback, "{\"code\":400}");
            return;
        }

        LoginInfo loginInfo = loginManager.getLoginInfo();
        if(loginInfo == null) {
            return;
        }

        this.callBack(callback, this.toJson(loginInfo));
    }

    /**
     * Replies with the serialized AppVersionInfo alone, without a code; nothing is sent when it is
     * null.
     */
    private void sendAppVersionCode(CallBackFunction callback) {
        AppVersionInfo appVersionInfo = GameSDKConfig.getAppVersionInfo();
        if(appVersionInfo != null) {
            this.callBack(callback, this.toJson(appVersionInfo));
            return;
        }

        Logger.debugMessages("GameZone.GAME", "appVersionInfo is null");
    }

    /**
     * Starts login through LoginManager.init and replies {"code":200} even when no LoginManager is
     * registered.
     */
    private void reLogin(Context context, CallBackFunction callback) {
        LoginManager loginManager = GameZoneSdk.getCallback();
        if(loginManager != null) {
            loginManager.init(context);
        }
        else {
            Logger.debugMessages("GameZone.GAME", "LoginCallback is null");
        }

        this.callBack(callback, "{\"code\":200}");
    }

    /**
     * params is a package name; the reply is e.g. {"code":200,"versioncode":-1} when that package
     * is not installed or the lookup throws. A null context or empty params ends with no reply.
     */
    private void queryApp(Context context, String method, CallBackFunction callback) throws Exception {
        if(context == null) {
            return;
        }

        String packageName = this.getParams(method);
        if(TextUtils.isEmpty(packageName)) {
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        if(packageManager == null) {
            return;
        }

        int versionCode = -1;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if(packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        }
        catch(Throwable e) {
            Logger.debugMessages("GameZone.GAME", packageName, "is not found");
        }

        JSONObject result = new JSONObject();
        result.put("code", 200);
        result.put("versioncode", versionCode);
        this.callBack(callback, result.toString());
    }

    /**
     * data carries the serialized DeviceInfo as a string value, not a nested object, so the page
     * must parse it again. A missing provider or DeviceInfo replies {"code":411}.
     */
    private void sendDeviceInfo(CallBackFunction callback) throws JSONException {
        DeviceInfoProvider provider = GameSDKConfig.getDeviceCallback();
        DeviceInfo deviceInfo = provider == null? null: provider.getDeviceInfo();
        if(deviceInfo != null) {
            JSONObject result = new JSONObject();
            result.put("code", 200);
            result.put("data", this.toJson(deviceInfo));
            this.callBack(callback, result.toString());
            return;
        }

        this.callBack(callback, "{\"code\":411}");
        Logger.debugMessages("GameZone.GAME", "DeviceInfo is null");
    }

    /**
     * Asks the page callback to handle back, ignores its result, and always replies {"code":200}.
     */
    private void closeWebview(CallBackFunction callback) {
        if(this.callbackRef != null) {
            GameWebCallback webCallback = this.callbackRef.get();
            if(webCallback != null) {
                webCallback.handleBack();
            }
        }

        this.callBack(callback, "{\"code\":200}");
    }

    /**
     * Each flag is true only when its value is 1, e.g. {"refresh":1} gives refresh true and
     * overScrollDrag false. Empty params ends with no reply.
     */
    private void gestureControl(String method, CallBackFunction callback) throws JSONException {
        boolean overScrollDrag = true;
        String params = this.getParams(method);
        if(TextUtils.isEmpty(params)) {
            return;
        }

        JSONObject paramsJson = new JSONObject(params);
        if(paramsJson.optInt("overScrollDrag") != 1) {
            overScrollDrag = false;
        }

        boolean refresh = paramsJson.optInt("refresh") == 1? true: false;
        GameWebCallback webCallback = this.callbackRef.get();
        if(webCallback != null) {
            webCallback.setRefreshAndDrag(refresh, overScrollDrag);
        }

        this.callBack(callback, "{\"code\":200}");
    }

    private void startActivity(Context context, String method, CallBackFunction callback) {
        // The whole params string is used as the URL, and {"code":200} is sent without checking
        // whether the launch worked.
        GameActivity.start(this.getParams(method), false, 1, context);
        this.callBack(callback, "{\"code\":200}");
    }

    private void newStartActivity(Context context, String method, CallBackFunction callback)
            throws JSONException {
        String params = this.getParams(method);
        if(TextUtils.isEmpty(params)) {
            return;
        }

        JSONObject paramsJson = new JSONObject(params);
        // Here fullscreen means isFullscreen equal to 2, and backStyle defaults to 0 when absent.
        GameActivity.start(paramsJson.optString("url"), paramsJson.optInt("isFullscreen") == 2, paramsJson.optInt("backStyle"), context);
        this.callBack(callback, "{\"code\":200}");
    }

    private void listenBack(String method, CallBackFunction callback) throws JSONException {
        String params = this.getParams(method);
        if(TextUtils.isEmpty(params)) {
            return;
        }

        // A missing listenBack key reads as false, which turns listening off.
        boolean listen = new JSONObject(params).optBoolean("listenBack");
        if(this.callbackRef != null) {
            GameWebCallback webCallback = this.callbackRef.get();
            if(webCallback != null) {
                webCallback.setListenBack(listen);
            }
        }

        this.callBack(callback, "{\"code\":200}");
    }

    /**
     * Replies 200 when the page callback consumed back, 422 when it did not, and 416 when the
     * callback is gone.
     */
    private void handleBack(CallBackFunction callback) {
        if(this.callbackRef != null) {
            GameWebCallback webCallback = this.callbackRef.get();
            if(webCallback != null) {
                if(webCallback.handleBack()) {
                    this.callBack(callback, "{\"code\":200}");
                }
                else {
                    this.callBack(callback, "{\"code\":422}");
                }
                return;
            }
        }

        this.callBack(callback, "{\"code\":416}");
    }

    /**
     * When the step sensor is supported, replies 200 with StepCounter data passed through
     * CryptoUtils.xorEncode; otherwise replies 201 with an empty data string.
     */
    private void sendStepData(CallBackFunction callback) throws JSONException {
        JSONObject result = new JSONObject();
        boolean available = StepCounter.isSupportSensor();
        result.put("code", available? 200: 201);
        result.put("data", (available? CryptoUtils.xorEncode(StepCounter.getStepDataJson()): ""));
        this.callBack(callback, result.toString());
    }

    private void startHomeActivity(String method, CallBackFunction callback) {
        String param = this.getParams(method);
        if(TextUtils.isEmpty(param)) {
            return;
        }

        // params are "packageName" or "packageName,className"
        String[] parts = param.split(",");
        if(parts != null && parts.length != 0) {
            String packageName = parts[0];
            param = null;
            // E.g. "com.a.b,com.a.b.Main" targets class com.a.b.Main; a lone "com.a.b" leaves
            // param null, so the package's launch intent is used instead.
            if(parts.length > 1) {
                param = parts[1];
            }

            if(TextUtils.isEmpty(packageName)) {
                return;
            }

            Application application = GameZoneSdk.getApplication();
            if(application == null) {
                return;
            }

            try {
                PackageManager packageManager = application.getPackageManager();
                if(packageManager==null) {
                    return;
                }

                Intent intent;
                if(!TextUtils.isEmpty(param)) {
                    intent = new Intent();
                    intent.setClassName(packageName, param);
                }
                else {
                    intent = this.getLaunchIntent(packageManager, packageName);
                }
                // Checking resolveActivity avoids starting an intent nothing can handle.
                // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the Application
                // context. Any failure returns without a reply, so 200 is sent only after a start.
                if(intent != null && intent.resolveActivity(packageManager) != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    application.startActivity(intent);
                }
                else {
                    return;
                }
            }
            catch(Throwable e) {
                e.printStackTrace();
                return;
            }

            this.callBack(callback, "{\"code\":200}");
        }
    }

    /**
     * Returns null when the package has no launch activity or the lookup throws.
     */
    private Intent getLaunchIntent(PackageManager packageManager, String appPackageName) {
        Intent result = null;
        try {
            result = packageManager.getLaunchIntentForPackage(appPackageName);
        }
        catch(Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Logs every reply first, then drops it when the callback is null or the message is empty, so
     * a null from toJson means no reply.
     */
    private void callBack(CallBackFunction callback, String msg) {
        Logger.debug("GameZone.GAME", "<--------", msg);

        if(callback == null) {
            return;
        }

        if(TextUtils.isEmpty(msg)) {
            return;
        }

        callback.onCallBack(msg);
    }

    /**
     * Returns null for a null object or when GameZoneSdk has no serializer registered.
     */
    private String toJson(Object obj) {
        String result = null;
        if(obj == null) {
            return null;
        }

        JsonSerializer jsonSerializer = GameZoneSdk.getJsonProcessor();
        if(jsonSerializer == null) {
            return null;
        }

        result = jsonSerializer.serialize(obj);
        return result;
    }
}
