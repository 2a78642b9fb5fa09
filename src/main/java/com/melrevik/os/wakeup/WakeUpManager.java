package com.melrevik.os.wakeup;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.targetsdk.BuddyIntentSender;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.NetworkUtil;
import com.rendador.Md5Util;
import com.rendador.ApiClient;
import com.rendador.AppStateChecker;
import com.rendador.BackgroundExecutor;
import com.rendador.DebugLogger;
import com.rendador.NetworkChecker;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WakeUpManager {
    private static Runnable delayedCheckTask;

    private static void recordWake(String pkgName) {
        String event = "wake_" + pkgName;
        StatisticReporter.report(event);
        DebugLogger.info("WakeUpStatisticSpec", event);
    }

    private static void recordWakeSuccess(String pkgName) {
        String event = "wake_success_" + pkgName;
        StatisticReporter.report(event);
        DebugLogger.info("WakeUpStatisticSpec", event);
    }

    private static void recordWakedBy(String fromPkg) {
        String event = "wakedby_" + fromPkg;
        StatisticReporter.report(event);
        DebugLogger.info("WakeUpStatisticSpec", event);
    }

    public static void scheduleFetch() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                fetchWakeControl();
            }
        });
    }

    private static void fetchWakeControl() {
        if (NetworkChecker.isNetworkAvailable(AppContext.getContext())) {
            Map<String, String> params = new HashMap<>();
            params.put("imei", AppStateChecker.getImei());
            params.put("uid", computeUidHash());
            params.put("channel", NetworkUtil.getChannel());
            params.put("appVersion", "8.1");
            params.put("appName", "market2345");
            params.put("sign", Md5Util.md5("market2345" + NetworkUtil.getChannel() + "8.1" + "YOUR_SIGN_SALT"));

            ApiClient.getService().postWakeControl(params, 3).enqueue(new Callback2<WakeControlBean>() {
                @Override
                public void onSuccess(Call2<WakeControlBean> call, WakeControlBean result) {
                    if (result != null) {
                        applyControl(result);
                        AppSettings2.putString(AppContext.getContext(), new Gson().toJson(result));
                    }
                }

                @Override
                public void onFailure(Call2<WakeControlBean> call, Throwable t) {
                    loadCachedControl();
                }
            });
        } else {
            loadCachedControl();
        }
    }

    // Upper-case MD5 hex of the device identifiers, falling back to the process uid
    private static String computeUidHash() {
        String identifier = AppStateChecker.getImei() + AppStateChecker.getAndroidId() + AppStateChecker.getSerial();
        if (TextUtils.isEmpty(identifier)) {
            identifier = String.valueOf(Process.myUid());
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(identifier.getBytes(), 0, identifier.length());
            byte[] digest = md.digest();
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                int unsigned = b & 255;
                if (unsigned <= 15) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(unsigned));
            }
            return hex.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static void loadCachedControl() {
        String json = AppSettings2.getString(AppContext.getContext());
        if (TextUtils.isEmpty(json)) {
            return;
        }
        WakeControlBean bean = null;
        try {
            bean = new Gson().fromJson(json, WakeControlBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bean != null) {
            applyControl(bean);
        }
    }

    private static void applyControl(WakeControlBean bean) {
        if (bean == null) {
            return;
        }
        try {
            List<WakeControlBean.DataBean> data = bean.getData();
            if (data == null || data.isEmpty()) {
                return;
            }
            for (WakeControlBean.DataBean item : data) {
                if (item != null && !TextUtils.isEmpty(item.getType()) && item.getTimeSpace() > 0 && item.getOpenStatus() == 1) {
                    wakeService(item.getType(), item.getTimeSpace());
                }
            }
        } catch (Exception e) {
            return;
        }
    }

    // Starts the wake services of the given package and reschedules itself after the interval
    private static void wakeService(String packageName, int intervalHours) {
        if (TextUtils.isEmpty(packageName) || TextUtils.equals(packageName, AppContext.getContext().getPackageName()) || intervalHours < 1) {
            return;
        }
        boolean wokeAny = false;
        try {
            Intent intent = new Intent("com.2345android.ACTION_WAKE");
            List<ResolveInfo> resolveInfos = AppContext.getContext().getPackageManager().queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfos != null && !resolveInfos.isEmpty()) {
                List<String> names = new ArrayList<>();
                for (ResolveInfo info : resolveInfos) {
                    if (info != null && info.serviceInfo != null) {
                        String pkg = info.serviceInfo.packageName;
                        if (TextUtils.equals(pkg, packageName)) {
                            String name = info.serviceInfo.name;
                            if (isServiceRunning(name)) {
                                continue;
                            }
                            intent.setComponent(new ComponentName(pkg, name));
                            intent.putExtra("com.2345android.extra.buddy", "2345market");
                            BuddyIntentSender.send(AppContext.getContext(), intent);
                            names.add(name);
                            recordWake(pkg);
                            wokeAny = true;
                        }
                    }
                }
                recheckWokenServices(names);
            }

            if (wokeAny) {
                Handler handler = new Handler(Looper.getMainLooper());
                if (delayedCheckTask == null) {
                    delayedCheckTask = new Runnable() {
                        @Override
                        public void run() {
                            wakeService(packageName, intervalHours);
                        }
                    };
                } else {
                    handler.removeCallbacks(delayedCheckTask);
                }
                handler.postDelayed(delayedCheckTask, intervalHours * 60 * 60 * 1000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isServiceRunning(String serviceClassName) {
        if (serviceClassName == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) AppContext.getContext().getSystemService("activity");
        List<ActivityManager.RunningServiceInfo> running = manager.getRunningServices(Integer.MAX_VALUE);
        if (running.isEmpty()) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : running) {
            if (TextUtils.equals(info.service.getClassName(), serviceClassName)) {
                return true;
            }
        }
        return false;
    }

    private static void recheckWokenServices(final List<String> names) {
        if (names == null || names.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                for (String name : names) {
                    if (isServiceRunning(name)) {
                        recordWakeSuccess(name);
                    }
                }
            }
        }, 3000L);
    }

    public static void handleWakeIntent(Intent intent) {
        if (intent == null || !TextUtils.equals("com.2345android.ACTION_WAKE", intent.getAction())) {
            return;
        }
        String fromPkg = intent.getStringExtra("com.2345android.extra.buddy");
        recordWakedBy(fromPkg);
    }
}
