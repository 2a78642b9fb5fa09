/*
 * Screen that hosts one game page, with an optional title bar. startWithOptions packs the URL and
 * display options into Intent extras. onCreate reads them back, locks portrait, sets up either a
 * full-screen layout with a floating back button or the regular title bar, and adds one
 * GameFragment under a fixed tag, reusing it after recreation. Back presses and back-button clicks
 * go to the fragment first and close the screen only if the page does not take them. Page titles
 * arrive through the TitleListener that GameFragment hands to the web view.
 */
package com.galdetix.gamezonesdk.game.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetix.gamezonesdk.R;
import com.galdetix.gamezonesdk.bean.GameSDKConfig;
import com.galdetix.gamezonesdk.bean.UIConfig;
import com.rendador.StatusBarUtils;
import com.rendador.TitleChromeClient;

public class GameActivity extends FragmentActivity implements View.OnClickListener, TitleChromeClient.TitleListener {
    private GameFragment gameFragment;
    private boolean fullScreen = false;
    private TextView titleView;

    /**
     * Fixes the title-bar and status-bar options: title bar shown, dark status bar, content not
     * under the status bar; these extras matter only when fullScreen is false.
     */
    public static void start(String url, boolean fullScreen, int backStyle, Context context) {
        startWithOptions(url, fullScreen, true, false, true, backStyle, context);
    }

    public static void startWithOptions(String url, boolean fullScreen, boolean showTitleBar,
                                        boolean statusBarCover, boolean deepStatusBarColor, int backStyle,
                                        Context context) {

        // Returns without starting anything on a null context or an empty URL, rather than
        // throwing.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_full_screen", fullScreen);
        intent.putExtra("key_show_title_bar", showTitleBar);
        intent.putExtra("key_status_bar_cover", statusBarCover);
        intent.putExtra("key_deep_status_bar_color", deepStatusBarColor);
        intent.putExtra("key_back_style", backStyle);
        // Starting an activity from a non-Activity context, such as the Application, requires a
        // new task, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //去掉Activity上面的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Returning here leaves the screen without a content view or fragment.
        if (intent == null) {
            return;
        }

        //设置屏幕方向
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        setRequestedOrientation(orientation);
        setContentView(R.layout.game_sdk_layout_activity_game);
        ViewGroup titleBar = findViewById(R.id.game_sdk_titleBar);

        String url = intent.getStringExtra("key_url");
        fullScreen = intent.getBooleanExtra("key_full_screen", false);
        if (fullScreen) {
            applyFullScreenTitle(intent, titleBar);
        } else {
            applyTitleBar(intent, titleBar);
        }

        FragmentManager manager = getSupportFragmentManager();
        // After a configuration change the FragmentManager already holds the fragment, so it is
        // looked up by tag first; adding unconditionally would stack a second game page.
        Fragment fragment = manager.findFragmentByTag("tag_fragment");
        if (fragment == null) {
            gameFragment = GameFragment.newInstance(url);
            // commitAllowingStateLoss lets the add go through even after the activity state was
            // saved, instead of throwing.
            manager.beginTransaction()
                    .add(R.id.game_sdk_fragmentContainer, gameFragment, "tag_fragment")
                    .commitAllowingStateLoss();
        } else if (fragment instanceof GameFragment) {
            gameFragment = (GameFragment) fragment;
        }
    }

    private void applyFullScreenTitle(Intent intent, ViewGroup titleBar) {
        if (titleBar == null || intent == null) {
            return;
        }

        // 1: back button on the left, 2: back button on the right
        int backStyle = intent.getIntExtra("key_back_style", 0);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  //设置全屏
        ImageView ivBackRight = findViewById(R.id.game_sdk_ivBack_right);
        ImageView ivBackLeft = findViewById(R.id.game_sdk_ivBack_left);
        titleBar.setVisibility(View.GONE);
        // Example: openGame passes back style 0, so neither branch that shows a back button runs,
        // and the user leaves through the system back key.
        if (backStyle == 1) {
            ivBackLeft.setVisibility(View.VISIBLE);
            ivBackLeft.setOnClickListener(this);
        } else if (backStyle == 2) {
            ivBackRight.setVisibility(View.VISIBLE);
            ivBackRight.setOnClickListener(this);
        } else {
            ivBackLeft.setVisibility(View.GONE);
            ivBackLeft.setVisibility(View.GONE);
        }
    }

    private void applyTitleBar(Intent intent, ViewGroup titleBar) {
        if (titleBar == null || intent == null) {
            return;
        }

        // The status-bar extras are read only when the title bar is hidden; with a visible title
        // bar, darkColor and statusBarCover are not used.
        boolean showTitle = intent.getBooleanExtra("key_show_title_bar", true);
        boolean darkColor = true;
        boolean statusBarCover = false;
        if (!showTitle) {
            darkColor = intent.getBooleanExtra("key_deep_status_bar_color", true);
            statusBarCover = intent.getBooleanExtra("key_status_bar_cover", false);

            titleBar.setVisibility(View.GONE);
            // Unless the page should draw under the status bar, the root view gets padding so
            // content starts below it.
            if (!statusBarCover) {
                StatusBarUtils.applyPadding(findViewById(R.id.game_sdk_root_activity));
            }
            StatusBarUtils.setStatusBarDark(this, darkColor);
        } else {
            UIConfig uiConfig = GameSDKConfig.getUiConfig();
            titleBar.setVisibility(View.VISIBLE);
            titleView = findViewById(R.id.game_sdk_title);
            ImageView ivBack = findViewById(R.id.game_sdk_ivBack);
            if (null != uiConfig) {
                // A color of 0 counts as unset and keeps the layout default, so fully transparent
                // (0) cannot be chosen.
                if (0 != uiConfig.getBackgroundColor()) {
                    titleBar.setBackgroundColor(uiConfig.getBackgroundColor());
                }
                if (0 != uiConfig.getTitleTextColor()) {
                    titleView.setTextColor(uiConfig.getTitleTextColor());
                }
                if (null != uiConfig.getBackDrawable()) {
                    ivBack.setImageDrawable(uiConfig.getBackDrawable());
                }
            }
            ivBack.setOnClickListener(this);
        }
    }

    /**
     * handleBack(false) gives the page's own back handler or the web history the first chance; the
     * activity closes only when neither takes the event.
     */
    private void goBackOrFinish() {
        if (gameFragment != null && gameFragment.handleBack(false)) {
            return;
        }
        finish();
    }

    @Override
    public void onTitleReceived(String title) {
        // titleView is assigned only when the title bar is visible, and full-screen mode hides it,
        // so both checks keep titles away from a view that is missing or hidden.
        if (fullScreen || titleView == null) {
            return;
        }
        if (shouldShowTitle(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }
    }

    private boolean shouldShowTitle(String title) {
        // Titles that are empty or start with "http", such as a raw page address, are hidden
        // rather than shown.
        return !TextUtils.isEmpty(title) && !title.startsWith("http");
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    @Override
    public void onClick(View view) {
        goBackOrFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatusBarUtils.resetStatusBar(this);
    }
}
