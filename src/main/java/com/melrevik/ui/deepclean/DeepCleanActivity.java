package com.melrevik.ui.deepclean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.util.AppSettings2;

import java.util.List;

/**
 * Deep speed-up: stops the background processes of installed user apps, records the time as the
 * last deep clean (which raises the manage page's health score) and closes itself. The "score"
 * extra is the health score shown while it works.
 */
public class DeepCleanActivity extends ImmersiveActivity {

    /**
     * How long the result stays on screen.
     */
    private static final long RESULT_DELAY_MS = 1500L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView scoreView;
    private TextView stateView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int score = getIntent() == null ? 0 : getIntent().getIntExtra("score", 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        scoreView = new TextView(this);
        scoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        scoreView.setText(String.valueOf(score));
        root.addView(scoreView);
        progressBar = new ProgressBar(this);
        root.addView(progressBar);
        stateView = new TextView(this);
        stateView.setText("正在深度加速...");
        root.addView(stateView);
        setContentView(root);

        new Thread(new Runnable() {
            @Override
            public void run() {
                stopBackgroundApps();
                AppSettings2.setLastScanTime(System.currentTimeMillis());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showResult();
                    }
                });
            }
        }, "deep-clean").start();
    }

    private void showResult() {
        if (isFinishing()) {
            return;
        }
        progressBar.setVisibility(ProgressBar.GONE);
        stateView.setText("加速完成");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        }, RESULT_DELAY_MS);
    }

    private void stopBackgroundApps() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        List<ApplicationInfo> apps = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo app : apps) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || getPackageName().equals(app.packageName)) {
                continue;
            }
            try {
                am.killBackgroundProcesses(app.packageName);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
