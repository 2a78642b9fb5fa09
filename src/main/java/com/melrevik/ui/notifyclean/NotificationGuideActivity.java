package com.melrevik.ui.notifyclean;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.widget.TitleBar;
import com.melrevik.util.AppIconUtils;

/**
 * Guide to notification cleaning: explains that the app needs notification access and leads to
 * where it is granted, or straight to the settings once it is.
 */
public class NotificationGuideActivity extends ImmersiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppIconUtils.isNotificationListenerEnabled()) {
            NotifyCleanLauncher.launch(this, 0);
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(R.string.notification_clean);
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        TextView title = new TextView(this);
        title.setText(R.string.notification_access_authority_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        title.setPadding(padding, padding, padding, 0);
        root.addView(title);

        TextView content = new TextView(this);
        content.setText(R.string.notification_access_authority_content);
        content.setPadding(padding, padding, padding, padding);
        root.addView(content);

        Button openButton = new Button(this);
        openButton.setText(R.string.notification_setting);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotifyCleanLauncher.launch(NotificationGuideActivity.this, 0);
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(padding, 0, padding, 0);
        root.addView(openButton, buttonParams);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the access page with access granted: cleaning starts and the settings open.
        if (AppIconUtils.isNotificationListenerEnabled()) {
            NotificationCleanService.start(this);
            NotifyCleanLauncher.launch(this, 0);
            finish();
        }
    }
}
