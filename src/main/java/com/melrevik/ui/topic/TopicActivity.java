package com.melrevik.ui.topic;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melrevik.R;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.widget.TitleBar;

/**
 * Topic page: a title bar above {@link TopicFragment}, which gets the intent's extras (topic id,
 * template, push id, statistics events) as its arguments.
 */
public class TopicActivity extends ImmersiveActivity {
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar(this);
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragmentContainer);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), createFragment())
                    .commit();
        }
    }

    private TopicFragment createFragment() {
        TopicFragment fragment = new TopicFragment();
        Bundle extras = getIntent().getExtras();
        fragment.setArguments(extras != null ? extras : new Bundle());
        return fragment;
    }

    /**
     * Shows the loaded topic's title.
     */
    public void setTopicTitle(String title) {
        titleBar.setTitle(title);
    }
}
