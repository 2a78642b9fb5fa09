package com.melrevik.ui.xingqiu.view;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melrevik.R;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.widget.TitleBar;

/**
 * The task centre as a screen of its own: a title bar above {@link XQTaskFragment} in
 * single-activity mode. The intent's extras (from, xqlocation, xqlmpage, statisticsvalue,
 * deep-link task) become the fragment's arguments.
 */
public class XQTaskActivity extends ImmersiveActivity {

    /** The source the fragment is told it was opened from. */
    private static final String SOURCE_ACTIVITY = "source_activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("任务中心");
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragmentContainer);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        if (savedInstanceState == null) {
            XQTaskFragment fragment = XQTaskFragment.newSingleActivityInstance(SOURCE_ACTIVITY, true);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                fragment.getArguments().putAll(extras);
            }
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), fragment)
                    .commit();
        }
    }
}
