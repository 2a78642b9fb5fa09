/*
 * Static helpers that build and start intents for opening topics and related screens: native
 * template topics, topics opened from a push message, web-view topics, app detail by sid, the game
 * booking page and account pages, plus sharing a topic. The Context-based launchers add
 * FLAG_ACTIVITY_NEW_TASK so they can start from a non-Activity context. The Activity-based web
 * launchers start without that flag. Launchers that take a Context or Activity return silently
 * when it is null, and the push launcher also does so when pushInfo is null.
 */
package com.melrevik.ui.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melrevik.data.model.TopicItem;
import com.melrevik.os.AppContext;
import com.melrevik.os.push.medium.PushInfo;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.account.UserCenterManager;
import com.melrevik.ui.base.activity.WebViewAppActivity;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.slidemenu.ClassifyActivity;
import com.rendador.DebugLogger;
import com.rendador.ManageIconHandler;

/**
 * 启动专题工具类,统一管理
 */
public class TopicLauncher {

    private static final String TAG = "TopicLauncher";

    // 启动专题
    public static void startTopic(Context context, int topicId, int tpl, int sourceFrom) {
        if (context == null) {
            return;
        }
        DebugLogger.debug(TAG, "startTopicActivity");
        Intent intent = new Intent(context, TopicActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("topicTemplate", tpl);
        intent.putExtra("sourceFrom", sourceFrom);
        // NEW_TASK is needed because the context may be an application or service context rather
        // than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 启动专题 推送消息
    public static void startTopicFromPush(Context context, PushInfo pushInfo, int sourceType,
            int fromWhere) {
        if (context == null || pushInfo == null) {
            return;
        }
        DebugLogger.debug(TAG, "startTopicActivity");
        Intent intent = new Intent(context, TopicActivity.class);
        // Topic and template ids come from the PushInfo. The caller's sourceType goes under
        // "from", and fromWhere under "from_where", for the topic screen.
        intent.putExtra("topicId", pushInfo.topicId);
        intent.putExtra("pushId", pushInfo.pushId);
        intent.putExtra("topicTemplate", pushInfo.topicTemplateId);
        intent.putExtra("from", sourceType);
        intent.putExtra("sourceFrom", pushInfo.sourceFrom);
        intent.putExtra("from_where", fromWhere);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 启动webview专题
    public static void startWebTopic(Activity activity, int topicId, int from) {
        if (activity == null) {
            return;
        }
        DebugLogger.debug(TAG, "startWebViewTopicActivity");
        // Web topics open in WebViewAppActivity. Only the topic id and source are passed.
        Intent intent = new Intent(activity, WebViewAppActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("sourceFrom", from);
        activity.startActivity(intent);
    }

    // 启动webview专题 带来源是否推送
    public static void startWebTopicFrom(Activity activity, int topicId, int sourceType,
            int sourceFrom, int fromWhere) {
        if (activity == null) {
            return;
        }
        DebugLogger.debug(TAG, "startWebViewTopicActivity");
        Intent intent = new Intent(activity, WebViewAppActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("from", sourceType);
        intent.putExtra("sourceFrom", sourceFrom);
        intent.putExtra("from_where", fromWhere);
        activity.startActivity(intent);
    }

    // 启动详细专题
    public static void startDetailTopic(Context context, int sid, int fromWhere) {
        if (context == null) {
            return;
        }
        DebugLogger.debug(TAG, "startDetailTopicActivity");
        // Opens the app detail screen by sid rather than a topic screen.
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("sid", sid);
        intent.putExtra("from_where", fromWhere);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void shareTopic(Activity activity, TopicItem topicItem, String content) {
        // A null topicItem does nothing. Otherwise the item is shared through ManageIconHandler
        // and a click keyed by topic id is reported.
        if (topicItem != null) {
            ManageIconHandler manageIconHandler = new ManageIconHandler(activity);
            manageIconHandler.share(topicItem);
            StatisticReporter
                    .reportClick("zhuanti_" + topicItem.topicId);
        }
    }

    public static void openGameBookingPage(int gameId) {
        // Starts from the application context, so NEW_TASK is required. The action selects the
        // booking page, and gameId travels under the "topic_id" extra.
        Intent intent = new Intent(AppContext.getContext(), ClassifyActivity.class);
        intent.putExtra("topic_id", gameId);
        intent.setAction("show_game_booking_page");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    /**
     * The activity argument is not used; this opens the user center through UserCenterManager.
     */
    public static void startLogin(Activity activity) {
        DebugLogger.debug(TAG, "startLoginActivity");
        UserCenterManager.getInstance().openUserCenter();
    }

    public static void startBindPhone(Activity activity) {
        DebugLogger.debug(TAG, "startBindPhoneActivity");
        // Opens the login page with the given activity.
        UserCenterManager.getInstance().openLoginPage(activity);
    }

}
