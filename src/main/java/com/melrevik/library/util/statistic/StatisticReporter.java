package com.melrevik.library.util.statistic;

import android.content.Context;
import android.text.TextUtils;

import com.melrevik.os.AppContext;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Records statistics events through the app's analytics client. Every named method records one
 * event id; an empty id is ignored. Events passed to {@link #reportLater(String)} wait until the
 * next page lifecycle call or {@link #report(Context)}.
 */
public class StatisticReporter {

    private static final List<String> laterEvents = new ArrayList<>();

    private static IWlbClient client() {
        Context context = AppContext.getContext();
        return context == null ? null : WlbStatistic.getAppClient(context);
    }

    public static void report(String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        IWlbClient client = client();
        if (client != null) {
            client.onEvent(eventId);
        }
    }

    public static void report(ClickEvent event) {
        if (event != null) {
            report(event.eventId);
        }
    }

    /**
     * Records a self-defined event given as JSON.
     */
    public static void report(JSONObject event) {
        if (event == null) {
            return;
        }
        IWlbClient client = client();
        if (client != null) {
            client.onSelfDefinedEvent(event);
        }
    }

    /**
     * Records a tag taken from a view: a String, a {@link ClickEvent} or a JSONObject. Anything
     * else is ignored.
     */
    public static void report(Object event) {
        if (event instanceof String) {
            report((String) event);
        } else if (event instanceof ClickEvent) {
            report((ClickEvent) event);
        } else if (event instanceof JSONObject) {
            report((JSONObject) event);
        }
    }

    /**
     * Records the events held back by {@link #reportLater(String)}.
     */
    public static void report(Context context) {
        List<String> events;
        synchronized (laterEvents) {
            events = new ArrayList<>(laterEvents);
            laterEvents.clear();
        }
        for (String eventId : events) {
            report(eventId);
        }
    }

    /**
     * Holds the event until the next page lifecycle call.
     */
    public static void reportLater(String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        synchronized (laterEvents) {
            laterEvents.add(eventId);
        }
    }

    public static void onEvent(String eventId) {
        report(eventId);
    }

    public static void onEvent(ClickEvent event) {
        report(event);
    }

    public static void onClickEvent(ClickEvent event) {
        report(event);
    }

    public static void reportClick(String eventId) {
        report(eventId);
    }

    public static void reportClick(ClickEvent event) {
        report(event);
    }

    public static void reportEvent(String eventId) {
        report(eventId);
    }

    public static void reportShowEvent(String eventId) {
        report(eventId);
    }

    public static void reportLog(String eventId) {
        report(eventId);
    }

    public static void onDownloadEvent(String eventId) {
        report(eventId);
    }

    public static void record(String eventId) {
        report(eventId);
    }

    public static void recordEvent(String eventId) {
        report(eventId);
    }

    public static void recordCount(String eventId) {
        report(eventId);
    }

    public static void onResume(Context context) {
        report(context);
    }

    public static void onPause(Context context) {
        report(context);
    }

    public static void onDestroy(Context context) {
        report(context);
    }

    /**
     * Records what is still held back; called when the app's main screen goes away.
     */
    public static void shutdown(Context context) {
        report(context);
    }
}
