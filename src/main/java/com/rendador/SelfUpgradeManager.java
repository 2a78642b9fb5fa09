package com.rendador;

import android.content.Context;
import android.text.TextUtils;

import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.ICheckUpdateCallback;
import com.melrevik.data.model.App;
import com.melrevik.data.model.SelfUpgradeModel;
import com.melrevik.os.AppContext;
import com.melrevik.ui.settings.SettingUtils;
import com.melrevik.ui.update.model.IntValueHolder;
import com.melrevik.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Upgrades of this app itself through the upgrade module: the interactive upgrade flow, quiet
 * checks, and the pending upgrade shown as a banner in the lists.
 */
public final class SelfUpgradeManager {
    private static final SelfUpgradeManager INSTANCE = new SelfUpgradeManager();

    private final List<UpdateListener> listeners = new CopyOnWriteArrayList<UpdateListener>();
    private volatile SelfUpgradeModel pendingModel;

    private SelfUpgradeManager() {
    }

    public static SelfUpgradeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Told when the upgrade flow is handed to the upgrade module and when that hand-off is done.
     */
    public interface UpdateListener {
        void onStart();

        void onFinish();
    }

    /**
     * Result of a quiet check.
     */
    public interface UpdateCallback {
        /** The server answered with a success code. */
        void onSuccess2(int code);

        /**
         * @param app the offered version of this app, or null when it is up to date
         */
        void onResponse2(App app);

        void onError2(int code, String message);
    }

    public void addListener(UpdateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UpdateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts the upgrade flow of the upgrade module; a manual check shows its dialogs and toasts.
     */
    public void checkUpdate(boolean isManual) {
        for (UpdateListener listener : listeners) {
            listener.onStart();
        }
        new UpdateEngine().startUpdateRequest(AppContext.getContext(), isManual);
        for (UpdateListener listener : listeners) {
            listener.onFinish();
        }
    }

    /**
     * Checks for a new version without any dialog and keeps it as the pending upgrade; when the
     * check ends, posts the {@code "checkUpdate"} {@link AppTag}, selected for a manual check.
     * On Wi-Fi with Wi-Fi下自动升级应用市场 on, the offered package is downloaded without asking
     * and its install offered (update type 1).
     */
    public void checkUpdateSilently(final boolean isManual) {
        final UpdateEngine engine = new UpdateEngine();
        checkUpdate(engine, new UpdateCallback() {
            @Override
            public void onSuccess2(int code) {
            }

            @Override
            public void onResponse2(App app) {
                Context context = AppContext.getContext();
                if (app != null && NetworkChecker.isWifiConnected(context)
                        && SettingUtils.getBoolean(context, SettingUtils.SETTING.SELF_UPDATE_ON_WIFI, true)) {
                    new DownloadEngine().startUpdate(context, engine.updateResponse, 1);
                }
                postChecked(isManual);
            }

            @Override
            public void onError2(int code, String message) {
                postChecked(isManual);
            }
        });
    }

    private static void postChecked(boolean isManual) {
        AppTag checked = new AppTag();
        checked.label = "checkUpdate";
        checked.selected = isManual;
        EventBus.getDefault().post(checked);
    }

    /**
     * Checks for a new version without any dialog, keeps it as the pending upgrade (announced
     * with {@code IntValueHolder(1)}, on which the recommend list shows its banner) and reports
     * the result to the callback.
     */
    public void checkUpdate(final UpdateCallback callback) {
        checkUpdate(new UpdateEngine(), callback);
    }

    private void checkUpdate(UpdateEngine engine, final UpdateCallback callback) {
        Context context = AppContext.getContext();
        engine.checkUpdate(context, new ICheckUpdateCallback() {
            @Override
            public void onSuccess(int code) {
                if (callback != null) {
                    callback.onSuccess2(code);
                }
            }

            @Override
            public void onResponse(UpgradeResponse response) {
                App app = response != null && response.isNeedUpdate() ? toApp(response) : null;
                pendingModel = app == null ? null : toModel(app);
                if (pendingModel != null) {
                    EventBus.getDefault().post(new IntValueHolder(1));
                }
                if (callback != null) {
                    callback.onResponse2(app);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError2(code, message);
                }
            }
        });
    }

    /**
     * @return the offered upgrade shown as a banner, or null
     */
    public SelfUpgradeModel getPendingModel() {
        return pendingModel;
    }

    public void clearPendingModel() {
        pendingModel = null;
    }

    private static App toApp(UpgradeResponse response) {
        Context context = AppContext.getContext();
        App app = new App();
        app.packageName = TextUtils.isEmpty(response.getPackageName())
                ? context.getPackageName() : response.getPackageName();
        app.title = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        app.version = response.getVersionName();
        app.versionCode = parseInt(response.getVersionCode());
        app.url = response.getDownloadUrl();
        app.fileSize = parseLong(response.getFileSize());
        app.fileLength = NetworkUtil.formatSize(app.fileSize);
        app.updateLog = response.getUpdateLog();
        return app;
    }

    private static SelfUpgradeModel toModel(App app) {
        SelfUpgradeModel model = new SelfUpgradeModel();
        model.app = app;
        model.content = app.updateLog;
        model.oldVersion = ChannelUtil.getVersionName(AppContext.getContext());
        return model;
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
