package com.melrevik.util.notificationmanage.residentnotification.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rendador.DisplayUtil;
import com.rendador.NotificationRefresher;
import com.rendador.PresenterFactory;

/**
 * Speeds the phone up from the resident notification: shows a loading animation while memory is
 * freed, then the memory usage and the tips, and closes itself a few seconds later.
 */
public class AccelerateActivity extends Activity implements NotificationView {

    /**
     * Intent extra selecting the tips: 1 shows the notification clean result, any other value
     * the freed memory.
     */
    public static final String EXTRA_MODE = "mode";

    private final Handler handler = new Handler();
    private ProgressBar progressBar;
    private TextView percentView;
    private TextView tipsView;
    private TextView moreTipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildContentView());
        NotificationRefresher refresher = PresenterFactory.createPresenterWithType(this,
                getIntent().getIntExtra(EXTRA_MODE, 0));
        refresher.refresh();
    }

    private View buildContentView() {
        FrameLayout root = new FrameLayout(this);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DisplayUtil.dip2px(this, 20f);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DisplayUtil.dip2px(this, 8f));
        card.setBackgroundDrawable(background);

        progressBar = new ProgressBar(this);
        card.addView(progressBar);
        percentView = newText(24f);
        card.addView(percentView);
        tipsView = newText(15f);
        card.addView(tipsView);
        moreTipsView = newText(13f);
        card.addView(moreTipsView);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                DisplayUtil.dip2px(this, 260f), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(card, params);
        return root;
    }

    private TextView newText(float sizeSp) {
        TextView view = new TextView(this);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void showLoadingAnim() {
        progressBar.setVisibility(View.VISIBLE);
        percentView.setVisibility(View.GONE);
    }

    @Override
    public void setLoadAnimDone(int percent) {
        progressBar.setVisibility(View.GONE);
        percentView.setText(percent + "%");
        percentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTipsAnim(CharSequence tips, CharSequence moreTips) {
        progressBar.setVisibility(View.GONE);
        tipsView.setText(tips);
        tipsView.setVisibility(View.VISIBLE);
        moreTipsView.setText(moreTips);
        moreTipsView.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000L);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
