/*
 * Shows the ignored apps in a list whose title carries their count, and closes itself when none
 * are left. DataCenter change notices are wrapped as messages for a Handler created with the
 * activity, so their handling runs on that Handler's thread. There the count is reread, the title
 * and list are redrawn when it changes, and the activity finishes when it reaches zero.
 */
package com.melrevik.ui.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;

import com.melrevik.R;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.datacenter.DataEvent;
import com.melrevik.os.datacenter.DataObserver;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.widget.TitleBar;

import java.lang.ref.WeakReference;

public class IgnoredAppsActivity extends ImmersiveActivity implements DataObserver {
    private TitleBar titleBar;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity.
     */
    private Handler handler = new MessageHandler(this);
    /**
     * Starts at 0 while initViews sets ignoredCount, so the first matching event redraws even with
     * an unchanged count. For example, initial 3 and event count 3 gives 0 != 3, so the title and
     * list refresh.
     */
    private int lastIgnoredCount = 0;
    private int ignoredCount = 0;


    private IgnoredAppsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ignoredappsactivity);
        initViews();
        DataCenter.getInstance(getApplicationContext()).register(this);
    }

    @Override
    public void onDataChanged(DataEvent eventType, Object obj) {
        // Every notice is queued as message 1 with its object. The handler filters which keys it
        // uses.
        Message msg = handler.obtainMessage(1, obj);
        handler.sendMessage(msg);
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);

        ListView listview = (ListView) findViewById(R.id.listview);
        ignoredCount = DataCenter.getInstance(getApplicationContext()).getIgnoredCount();
        updateTitle();
        //header
        View header = getLayoutInflater().inflate(R.layout.new_interval, null);
        header.findViewById(R.id.interval_2).setVisibility(View.VISIBLE);
        listview.addHeaderView(header);
        listview.addFooterView(getLayoutInflater().inflate(
                R.layout.layout_listview_bottompadding, null));
        adapter = new IgnoredAppsAdapter(this);
        listview.setAdapter(adapter);
    }

    private void updateTitle() {
        if (titleBar != null) {
            // The count goes in parentheses, e.g. 2 gives 已忽略(2).
            titleBar.setTitle("已忽略(" + ignoredCount + ")");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataCenter.getInstance(getApplicationContext()).unregister(this);
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a destroyed activity alive. A
     * cleared reference drops the message.
     */
    private static class MessageHandler extends Handler {
        WeakReference<IgnoredAppsActivity> activityRef;

        public MessageHandler(IgnoredAppsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            IgnoredAppsActivity activity = activityRef.get();
            if (activity != null && msg.obj instanceof Pair) {
                Pair pair = (Pair) msg.obj;
                if (((String) pair.first).equals("pref.ignore.num") ||
                        ((String) pair.first).equals("pref.upgrade.num")) {
                    activity.ignoredCount = DataCenter.getInstance(AppContext.AppContext()).getIgnoredCount();
                    if (activity.lastIgnoredCount != activity.ignoredCount) {
                        activity.lastIgnoredCount = activity.ignoredCount;
                        activity.updateTitle();
                        activity.refreshAdapter();
                    }

                    // Zero closes the screen even when the count did not change, such as a zero
                    // count arriving first.
                    if (activity.ignoredCount == 0) {
                        activity.refreshAdapter();
                        activity.finish();
                    }
                }
            }
        }
    }
}
