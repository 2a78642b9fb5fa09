package com.statistic2345;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Stand-in for the analytics SDK's entry point. Clients record events in memory (the latest
 * {@link #MAX_RECORDS}) and in the log under tag "WlbStatistic"; nothing is sent anywhere.
 */
public class WlbStatistic {

    /** How many recorded events a client keeps. */
    public static final int MAX_RECORDS = 500;

    private static final String TAG = "WlbStatistic";

    private static RecordingClient appClient;

    private WlbStatistic() {
    }

    /** Creates the app's client if there is none yet. */
    public static synchronized void init(Application application) {
        if (appClient == null && application != null) {
            appClient = new RecordingClient(application, null, null, null, 0, null);
        }
    }

    /** The app's client, created on first use. */
    public static synchronized IWlbClient getAppClient(Context context) {
        if (appClient == null && context != null) {
            appClient = new RecordingClient(context.getApplicationContext(), null, null, null, 0, null);
        }
        return appClient;
    }

    /** Starts building a client for an SDK inside the app. */
    public static ClientBuilder newClientBuilder(Application application) {
        return new ClientBuilder(application);
    }

    /** Builds a client with its own project name, key, version and channel. */
    public static class ClientBuilder {
        private final Application application;
        private String projectName;
        private String appKey;
        private String versionName;
        private int versionCode;
        private String channel;

        ClientBuilder(Application application) {
            this.application = application;
        }

        public ClientBuilder projectName(String projectName) {
            this.projectName = projectName;
            return this;
        }

        public ClientBuilder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public ClientBuilder versionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public ClientBuilder versionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public ClientBuilder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public IWlbClient build() {
            return new RecordingClient(application, projectName, appKey, versionName, versionCode, channel);
        }
    }

    /** A client that keeps what it is told. */
    static class RecordingClient implements IWlbClient {
        private final Context context;
        private final String projectName;
        private final String appKey;
        private final String versionName;
        private final int versionCode;
        private final String channel;
        private final LinkedList<String> records = new LinkedList<String>();
        private String passId;

        RecordingClient(Context context, String projectName, String appKey, String versionName, int versionCode,
                        String channel) {
            this.context = context;
            this.projectName = projectName;
            this.appKey = appKey;
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.channel = channel;
        }

        private synchronized void record(String entry) {
            records.add(entry);
            while (records.size() > MAX_RECORDS) {
                records.removeFirst();
            }
            Log.d(TAG, (projectName == null ? "" : projectName + " ") + entry);
        }

        /** The recorded events, oldest first. */
        synchronized List<String> getRecords() {
            return new ArrayList<String>(records);
        }

        @Override
        public void onEvent(String eventId) {
            record("event " + eventId);
        }

        @Override
        public void onSelfDefinedEvent(JSONObject event) {
            record("self-defined " + event);
        }

        @Override
        public void reportError(String type, String detail) {
            record("error " + type + " " + detail);
        }

        @Override
        public void onSdkLaunch() {
            record("launch");
        }

        @Override
        public synchronized void setPassId(String passId) {
            this.passId = passId;
        }

        @Override
        public JSONObject getCommonMsg() {
            JSONObject msg = new JSONObject();
            try {
                String appVersionName = versionName;
                int appVersionCode = versionCode;
                if (appVersionName == null && context != null) {
                    try {
                        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        appVersionName = info.versionName;
                        appVersionCode = info.versionCode;
                    } catch (Exception e) {
                        appVersionName = "";
                    }
                }
                msg.put("package_name", context == null ? "" : context.getPackageName());
                msg.put("version_name", appVersionName);
                msg.put("version_code", appVersionCode);
                msg.put("channel", channel == null ? "" : channel);
                msg.put("os_version", Build.VERSION.RELEASE);
                msg.put("sdk_int", Build.VERSION.SDK_INT);
                msg.put("brand", Build.BRAND);
                msg.put("model", Build.MODEL);
                msg.put("uuid", context == null ? "" : WlbInfoUtils.getWlbUUid(context, ""));
                synchronized (this) {
                    msg.put("passid", passId == null ? "" : passId);
                }
            } catch (JSONException e) {
                // keys are fixed and non-null
            }
            return msg;
        }
    }
}
