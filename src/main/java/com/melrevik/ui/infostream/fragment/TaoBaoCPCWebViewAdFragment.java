/*
 * Grants a gold-coin task reward from an ad web page. loadArguments sets one of three modes in
 * taskState. Mode 2 is chosen when the parent parsed a package whitelist and rewards when a pay
 * deeplink is tracked; mode 1 rewards after a set number of taps on the web view; mode 0 turns
 * rewards off. Both reward paths go through requestTask. Its TaskManager callback flips
 * taskRunning around the request and stores the server's finished count, so later attempts stop
 * once maxTaskTimes is reached.
 */
package com.melrevik.ui.infostream.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.melrevik.ui.base.activity.TapDetectListener;
import com.melrevik.ui.xingqiu.model.XQTaskGoldEntity;
import com.melrevik.util.ToastUtil;
import com.galdetix.goldcoin.GoldCoinHelper;
import com.rendador.AdRewardCallback;
import com.rendador.TaskManager;

import java.util.List;

public class TaoBaoCPCWebViewAdFragment extends WebViewAdFragment {

    private int configClickNum;
    private int maxTaskTimes;
    private int finishedTaskTimes;
    private int taskState;
    private int clickCount;
    private long lastClickTime;
    private boolean taskRunning;


    @Override
    protected void loadArguments() {
        super.loadArguments();
        // The whitelist comes from the parent's parsing of the ad arguments, which has run in
        // super.loadArguments just above.
        if (packageWhitelist != null && !packageWhitelist.isEmpty()) {
            taskState = 2;
        } else {
            taskState = 1;
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            configClickNum = bundle.getInt("key_config_click_num", -1);
            maxTaskTimes = bundle.getInt("key_max_task_times", -1);
            finishedTaskTimes = bundle.getInt("key_finish_task_times", -1);
            // Any missing value, read as -1, turns rewards off. So does a used-up quota: for
            // example, max 3 with 3 finished gives mode 0.
            if (configClickNum == -1 || maxTaskTimes == -1 || finishedTaskTimes == -1) {
                taskState = 0;
            } else if (finishedTaskTimes >= maxTaskTimes) {
                taskState = 0;
            }
        } else {
            taskState = 0;
        }

        if (taskState == 1) {
            // A click target of 0 requests the reward at once and skips installing the tap
            // listener.
            if (configClickNum == 0) {
                // request reward
                requestTask();
                return;
            }
            if (webView != null) {
                webView.setOnTouchListener(new TapDetectListener(new TapDetectListener.OnTapListener() {
                    @Override
                    public void onTap() {
                        onWebTouched();
                    }
                }));
            }
        }
    }

    private void onWebTouched() {
        // Throttling comes first, so a tap rejected because a task is running still restarts the
        // one-second window.
        if (!isClickAllowed()) {
            return;
        }
        // not request until task finished
        if (taskRunning) {
            return;
        }
        if (finishedTaskTimes >= maxTaskTimes) {
            return;
        }
        clickCount++;
        // With configClickNum 3, the third accepted tap requests the reward. After an error the
        // count stays at 3 or more, so the next accepted tap retries right away.
        if (clickCount >= configClickNum) {
            requestTask();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // In click mode, taps must be counted again from zero each time the page resumes.
        resetClickCount();
    }

    @Override
    protected void trackPayDeeplink(String url) {
        super.trackPayDeeplink(url);
        // Only whitelist mode rewards here, and only when the parent tracks a pay deeplink.
        if (taskState == 2) {
            // request reward
            tryRewardOnLoad();
        }
    }

    private void tryRewardOnLoad() {
        if (!isClickAllowed()) {
            return;
        }
        if (taskRunning) {
            return;
        }
        if (finishedTaskTimes >= maxTaskTimes) {
            return;
        }
        requestTask();
    }

    private void requestTask() {
        TaskManager.getInstance()
                .finishTask(19, "",
                        new AdRewardCallback() {
                            @Override
                            public void onStart() {
                                taskRunning = true;
                            }


                            @Override
                            public void onSuccess(int type, int newGold, String adToken, XQTaskGoldEntity.AdConf adConf, List<String> trackStatUrls, int finishTaskTimes) {
                                if (newGold > 0 && getActivity() != null) {
                                    GoldCoinHelper.showGoldReward(getActivity(),newGold);
                                }

                                // Uses the count reported by the task result, so the quota checks
                                // compare against the server's figure.
                                finishedTaskTimes = finishTaskTimes;
                                resetClickCount();
                                taskRunning = false;

                            }

                            @Override
                            public void onError(int taskType, int errorCode, String msg) {
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtil.show(msg);
                                }
                                taskRunning = false;

                            }
                        });
    }


    private void resetClickCount() {
        if (taskState == 1) {
            clickCount = 0;
        }
    }

    /**
     * Accepts an event only if more than 1000 ms have passed since the last accepted one; rejected
     * events leave lastClickTime unchanged.
     */
    private boolean isClickAllowed() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime > 1000) {
            lastClickTime = currentTimeMillis;
            return true;
        }
        return false;
    }
}
