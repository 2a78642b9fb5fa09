/*
 * Shows a two-button crash dialog whose text and main action depend on AppContext.soLoadError.
 * After a native library load failure it offers to open a web page; after other repeated crashes
 * it offers to open an app page through NetworkUtil. Every click is logged to file through
 * ErrorLogger before it acts. On resume it queues statistic reporting in the background. On pause
 * it clears the stored crash-repeat flag when AppContext.crashRepeat is set, then kills the whole
 * process.
 */
package com.melrevik.ui.base.pure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.StatisticsReporter;
import com.rendador.BackgroundExecutor;
import com.rendador.ErrorLogger;
import com.statistic2345.WlbStatistic;

public class CrashShowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set after super.onCreate but before setContentView, so the inflated layout
        // picks up the crash dialog style.
        setTheme(R.style.CrashShowActivity);
        setContentView(R.layout.activity_crash_show);
        Button dialogBtn0 = (Button) findViewById(R.id.dialog_btn0);
        if(AppContext.soLoadError){
            ErrorLogger.logEventToFile("CrashShowActivity", "show CrashShowActivity when occur so_load error");
            dialogBtn0.setText(R.string.down_new);
            ((TextView) findViewById(R.id.dialog_message)).setText(R.string.incomplete_app);

        } else {
            //普通错误
            ErrorLogger.logEventToFile("CrashShowActivity", "show CrashShowActivity when repeated occur errors");
            dialogBtn0.setText(R.string.go_clean);
            ((TextView) findViewById(R.id.dialog_message)).setText(R.string.clean_app);
        }
        dialogBtn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read again when the click happens rather than captured in onCreate,
                // so the action follows its current value.
                if(AppContext.soLoadError) {
                    try {
                        ErrorLogger.logEventToFile("CrashShowActivity", "click down_new");
                        // Starting the VIEW intent can throw when no activity handles the URI; the
                        // exception is only printed, and the dialog stays open.
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse("http://download.example"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ErrorLogger.logEventToFile("CrashShowActivity", "click go_clean");
                    NetworkUtil.openAppPage(CrashShowActivity.this, "com.androidmarket.dingzhi");
                }
            }
        });
        findViewById(R.id.dialog_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppContext.soLoadError) {
                    ErrorLogger.logEventToFile("CrashShowActivity", "click cancel button when occur so_load error");
                } else {
                    ErrorLogger.logEventToFile("CrashShowActivity", "click cancel button when repeated occur errors");
                }
                // Finishing goes through onPause, which kills the process.
                CrashShowActivity.super.finish();
            }
        });

        // WlbStatistic.init needs an Application, so initialisation is skipped when the
        // application context is some other Context type.
        if(getApplicationContext() instanceof Application){
            WlbStatistic.init((Application) getApplicationContext());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reporting is chained: a background task reports pending statistics and hands over a
        // callback, and that callback schedules a delayed background task that reports with this
        // activity as context.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                StatisticsReporter.reportPending(new Runnable() {
                    @Override
                    public void run() {
                        BackgroundExecutor.executeDelayed(new Runnable() {
                            @Override
                            public void run() {
                                StatisticReporter.report(CrashShowActivity.this);
                            }
                        });
                    }
                });

            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        if(AppContext.crashRepeat) {
            clearCrashRepeatFlag();
        }
        // This runs on every pause, not only after a button click, so sending the screen to the
        // background also ends the process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @SuppressLint("CommitPrefEdits")
    private void clearCrashRepeatFlag() {
        SharedPreferences preferences = getSharedPreferences(
                "com.melrevik.sp.crash_repeat", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit = preferences.edit();
        // commit writes synchronously, so the flag is stored before killProcess runs right after
        // it in onPause.
        mEdit.putBoolean("com.melrevik.sp.key.crash_reset", false).commit();
    }
}
