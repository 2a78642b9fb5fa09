package com.melrevik.util.notificationmanage.residentnotification.settings.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.widget.TitleBar;
import com.rendador.ResidentSwitchEvent;
import com.rendador.SettingsPresenter;
import com.rendador.SettingsPresenterFactory;

import de.greenrobot.event.EventBus;

/**
 * Settings of the resident notification: a switch that turns it on or off, the three skins to
 * choose from and a preview of the chosen one. The stored values are kept by the presenter, which
 * mirrors them into this view.
 */
public class NotificationSettingsActivity extends ImmersiveActivity implements SettingsView {

    private static final int[] SKIN_NAMES = {
            R.string.notification_skin_1, R.string.notification_skin_2, R.string.notification_skin_3};

    private SettingsPresenter presenter;
    private ImageView switchView;
    private TextView skinNameView;
    private ImageView previewView;
    private final TextView[] skinViews = new TextView[SKIN_NAMES.length];
    private boolean skinsEnabled = true;

    public static Intent newIntent(Context context) {
        return new Intent(context, NotificationSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = SettingsPresenterFactory.createPresenter(this);
        presenter.init();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Builds the screen; the presenter calls this before it shows the stored values.
     */
    @Override
    public void bindView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("通知栏设置");
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout switchRow = new LinearLayout(this);
        switchRow.setOrientation(LinearLayout.HORIZONTAL);
        switchRow.setGravity(Gravity.CENTER_VERTICAL);
        switchRow.setPadding(dp(16), dp(12), dp(16), dp(12));
        TextView switchLabel = new TextView(this);
        switchLabel.setText("常驻通知栏");
        switchLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        switchRow.addView(switchLabel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        switchView = new ImageView(this);
        switchRow.addView(switchView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        switchRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSwitchToggled();
                EventBus.getDefault().post(new ResidentSwitchEvent());
            }
        });
        root.addView(switchRow);

        skinNameView = new TextView(this);
        skinNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        skinNameView.setPadding(dp(16), dp(8), dp(16), dp(8));
        root.addView(skinNameView);

        LinearLayout skinRow = new LinearLayout(this);
        skinRow.setOrientation(LinearLayout.HORIZONTAL);
        skinRow.setPadding(dp(16), 0, dp(16), dp(8));
        for (int i = 0; i < SKIN_NAMES.length; i++) {
            final int skinId = i;
            TextView skinView = new TextView(this);
            skinView.setText(SKIN_NAMES[i]);
            skinView.setGravity(Gravity.CENTER);
            skinView.setPadding(0, dp(8), 0, dp(8));
            skinView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (skinsEnabled) {
                        presenter.onSkinSelected(skinId);
                    }
                }
            });
            skinViews[i] = skinView;
            skinRow.addView(skinView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(skinRow);

        previewView = new ImageView(this);
        previewView.setAdjustViewBounds(true);
        previewView.setPadding(dp(16), 0, dp(16), 0);
        root.addView(previewView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    public void setSwitchIcon(int drawableRes) {
        switchView.setImageResource(drawableRes);
    }

    /**
     * Colours the skin section; with the switch off the skins are shown but can't be chosen.
     */
    @Override
    public void setSwitchColor(int colorRes, boolean enabled) {
        skinsEnabled = enabled;
        int color = ContextCompat.getColor(this, colorRes);
        skinNameView.setTextColor(color);
        for (TextView skinView : skinViews) {
            skinView.setTextColor(color);
            skinView.setEnabled(enabled);
        }
    }

    @Override
    public void setSkinName(int nameRes) {
        skinNameView.setText(nameRes);
    }

    @Override
    public void setPreviewImage(int drawableRes) {
        previewView.setImageResource(drawableRes);
    }

    @Override
    public void setSelectedSkin(int skinId) {
        for (int i = 0; i < skinViews.length; i++) {
            skinViews[i].setSelected(i == skinId);
            skinViews[i].setAlpha(i == skinId ? 1f : 0.5f);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
