package com.melrevik.ui.xingqiu.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.widget.TitleBar;
import com.melrevik.ui.xingqiu.dao.UsageInfo;
import com.rendador.AppUsageAdapter;
import com.rendador.AppUsageReporter;
import com.rendador.UsagePermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The "use apps" task: lists the apps whose use earns coins, each row telling whether today's use
 * is claimed yet. The list and the limit flags are refreshed on every resume, so they follow the
 * reports made while the user was in another app.
 */
public class UseAppTaskActivity extends ImmersiveActivity {

    private static final String KEY_TITLE = "key_title";

    /**
     * Set by {@link AppUsageReporter#computeCoinsEarned()}: today's reports reached the daily
     * maximum, so no more usage is reported.
     */
    public static boolean reachedReportLimit;

    /** Whether the rows show today's limit as reached; follows {@link #reachedReportLimit}. */
    public static boolean dailyLimitReached;

    private AppUsageAdapter adapter;

    /**
     * Opens the task page under the task's title.
     */
    public static void launch(Context context, String title) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, UseAppTaskActivity.class);
        intent.putExtra(KEY_TITLE, title);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(this);
        String title = getIntent().getStringExtra(KEY_TITLE);
        titleBar.setTitle(TextUtils.isEmpty(title) ? "" : title);
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ListView listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        adapter = new AppUsageAdapter(getLayoutInflater(), this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        AppUsageReporter.computeCoinsEarned();
        dailyLimitReached = reachedReportLimit;
        List<Object> items = new ArrayList<>();
        List<UsageInfo> usageInfos = UsagePermissionUtil.getUsageInfos();
        if (usageInfos != null) {
            items.addAll(usageInfos);
        }
        adapter.setItems(items);
    }
}
