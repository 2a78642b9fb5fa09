/*
 * Exposes a quiz bridge under the script name quiz, built on the base JsInterface, so every base
 * bridge method is reachable there too. When the page reports a finished quiz, onQuizComplete
 * checks the account, settings and network, then either replays a stored result or reports task 11
 * through TaskManager. The page hears back through its notifyQuizResult function: 1 on success, -1
 * on failure or no network, -2 for error code 1. A success that arrives after destroy is saved and
 * delivered on the next completion call. The page can ask to intercept back presses, and
 * notifyBackPressed forwards them to it.
 */
package com.melrevik.ui.topic.manager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.xingqiu.model.XQTaskGoldEntity;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.ToastUtil;
import com.rendador.NetworkChecker;
import com.rendador.ShareResult;
import com.rendador.TaskFinishCallback;
import com.rendador.TaskManager;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

import java.util.List;

import org.json.JSONObject;

/**
 * 答题专用专题页JS管理器
 */

public class QuizJsManager extends BaseJsManager{

    /**
     * Set to true when the page calls onNeedInterceptBack; nothing in this class resets it.
     */
    public boolean interceptBack = false;

    @SuppressLint("AddJavascriptInterface")
    public void registerJsInterface() {
        if(webView != null) {
            // Called from the constructor after super has set webView; with a null WebView the
            // page never gets the bridge.
            webView.addJavascriptInterface(new QuizJsInterface(),"quiz");
        }
    }

    @Override
    public void onUrlChanged(String url) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDownloadEvent(ShareResult result) {

    }

    @Override
    public void onRelease() {

    }

    public QuizJsManager(FragmentActivity activity, WebView webView, int type) {
        super(activity,webView,type);
        registerJsInterface();
    }

    /**
     * 通知页面答题结果
     */
    private void notifyQuizResult2(final int resultCode) {
        if(webView != null && !destroyed) {
            String js = "javascript:notifyQuizResult(" + resultCode + ",'')";
            webView.loadUrl(js);
        }
    }


    class QuizJsInterface extends JsInterface {
        @JavascriptInterface
        public void onQuizComplete() {
            // The checks run in order and the first failing one ends the call; only the
            // abnormal-account case tells the user, while the task-center, login and phone checks
            // return silently.
            if(AppSettings2.isAccountAbnormal()) {
                ToastUtil.show("您的账号异常，请稍后重试");
                return;
            }

            if(!AppSettings2.isTaskCenterOpen()) {
                return;
            }

            Account account = Account.getExistedInstance();
            if(!account.isLocalAccountLogin(AppContext.getContext())
                    || !account.hasPhone(AppContext.getContext())) {
                return;
            }

            if(!NetworkChecker.isNetworkAvailable(AppContext.getContext())) {
                // Posted to the main looper after 500 ms because bridge calls arrive off the UI
                // thread and WebView calls belong on it.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyQuizResult2(-1);
                    }
                },500);
                return;
            }

            // A success stored by savePendingResult is delivered here without reporting the task
            // again, and the stored flag is cleared at once, so the next call reports anew.
            if(AppSettings2.hasPendingResult(11)) {
                //已上报过，直接通知页面
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyQuizResult2(1);
                    }
                },500);
                AppSettings2.clearPendingResult(11);
                return;
            }

            //未上报，执行上报操作后通知页面
            TaskManager.getInstance().finishTask(11, "", new TaskFinishCallback() {
                @Override
                public void onResult(int taskType, int code, String error,
                                                  XQTaskGoldEntity.AdConf adConf, List<String> bukaInfo,
                                                  int totalGold) {
                    // Only a positive code counts as success; zero or negative codes notify
                    // nothing.
                    if(code > 0) {
                        if(webView == null || destroyed) {
                            // With no page to tell, the success is stored for the next
                            // onQuizComplete call.
                            AppSettings2.savePendingResult(11);
                        } else {
                            notifyQuizResult2(1);
                        }
                        // Statistics go out whether or not the page was notified; trigger_time is
                        // in seconds.
                        StatisticReporter.onEvent("xq_answer_finished");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject
                                    .put("trigger_time", System.currentTimeMillis() / 1000)
                                    .put("task_name", "dati")
                                    .put("task_cat", "trigger");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        IWlbClient appClient = WlbStatistic.getAppClient(AppContext.getContext());
                        if(appClient != null) {
                            appClient.onSelfDefinedEvent(jsonObject);
                        }
                    }
                }

                @Override
                public void onError(int taskType, int code, String error) {
                    if(webView != null && !destroyed) {
                        // Error code 1 becomes -2 for the page and every other code -1; nothing is
                        // saved if the page is gone.
                        if(code == 1){
                            notifyQuizResult2(-2);
                        } else {
                            notifyQuizResult2(-1);
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        }

        @JavascriptInterface
        public void onQuizBackConfirmed() {
            activity.finish();
        }

        @JavascriptInterface
        public void onQuizGoToTaskPage() {
            activity.finish();
        }

        @JavascriptInterface
        public void onNeedInterceptBack() {
            interceptBack = true;
        }
    }

    /**
     * Calls the page's notifyQuizBackPressed, and the page can answer through onQuizBackConfirmed,
     * which finishes the activity; after destroy this does nothing.
     */
    public void notifyBackPressed() {
        if(webView != null && !destroyed) {
            webView.loadUrl("javascript:notifyQuizBackPressed()");
        }
    }
}
