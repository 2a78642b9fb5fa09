package com.melrevik.ui.manager;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.widget.TitleBar;

/**
 * App upgrade page: a title bar with a link to the ignored apps, above
 * {@link AppUpgradeFragment2}. The intent's "download_all" starts the upgrades at once and
 * "key_update_single" limits them to that app.
 */
public class UpdateAppActivity extends ImmersiveActivity implements AppUpgradeFragment2.OnFragmentInteractionListener {
    private static final String TITLE = "应用升级";

    private TitleBar titleBar;
    private TextView ignoredView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        titleBar = new TitleBar(this);
        titleBar.setTitle(TITLE);
        header.addView(titleBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        ignoredView = new TextView(this);
        ignoredView.setText("已忽略");
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        ignoredView.setPadding(padding, 0, padding, 0);
        ignoredView.setVisibility(View.GONE);
        ignoredView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UpdateAppActivity.this, IgnoredAppsActivity.class));
            }
        });
        header.addView(ignoredView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragmentContainer);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            boolean downloadAll = intent.getBooleanExtra("download_all", false);
            Object single = intent.getSerializableExtra("key_update_single");
            App singleApp = single instanceof App ? (App) single : null;
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), AppUpgradeFragment2.newInstance(downloadAll, singleApp))
                    .commit();
        }
    }

    /**
     * Called when nothing is left to update (its caller passes 1, not a count of listed apps):
     * the title stays the plain one.
     */
    @Override
    public void setUpgradeCount(int count) {
        titleBar.setTitle(TITLE);
    }

    /**
     * Shows the link to the ignored apps while there are any.
     */
    @Override
    public void setHasIgnored(boolean hasIgnored) {
        ignoredView.setVisibility(hasIgnored ? View.VISIBLE : View.GONE);
    }

    /**
     * The page runs no animation of its own, so there is nothing to pause or resume.
     */
    @Override
    public void setAnimating(boolean isAnimating) {
    }
}
