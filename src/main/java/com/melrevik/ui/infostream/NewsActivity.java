/*
 * Shows a news page in a web view and, once the top page has stayed on screen for five seconds,
 * credits the user with a one-time browse-news task for that URL. The lifecycle methods and
 * onPageError gate the scheduling, and NewsHandler, a static Handler holding the activity weakly,
 * runs the delayed task and also drives the overlay title bar shown during full-screen video.
 * FloatActPresenter pushes a floating promotion through the EntranceView callbacks, of which only
 * showActItem acts. showCustomView and finishIfNotHandled enter and leave web video full screen,
 * sharing fullScreenContainer, titleBar2 and customViewCallback.
 */
package com.melrevik.ui.infostream;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.data.http.model.XQEntranceEntity;
import com.melrevik.data.model.ActItem;
import com.melrevik.library.ui.widget.FullScreenListener;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.hotpatch.MarketApplicationLike;
import com.melrevik.ui.base.activity.WebViewActivity;
import com.melrevik.ui.settings.SettingUtils;
import com.melrevik.ui.topic.TopicLauncher;
import com.melrevik.ui.usercenter.manager.TaskType;
import com.melrevik.util.ActivityUtils;
import com.melrevik.util.AppSettings2;
import com.rendador.AppComponent;
import com.rendador.DensityUtil;
import com.rendador.EntranceView;
import com.rendador.FloatActPresenter;
import com.facebook.drawee.interfaces.DraweeController;
import com.rendador.WashPackageDownloader;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class NewsActivity extends WebViewActivity implements View.OnClickListener, FullScreenListener, EntranceView {

    private RelativeLayout actEnterLayout;
    private SimpleDraweeView actImage;
    private ActItem actItem;
    private FullScreenContainer fullScreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private ImageView backButton;
    private FloatActPresenter loader;
    private RelativeLayout rootLayout;
    private RelativeLayout titleBar2;
    /**
     * Together with resumed, lets onStart and onResume schedule the browse task only after both
     * have run; neither callback order matters. started is never cleared in this class, so every
     * later resume schedules again.
     */
    private boolean started = false;
    private boolean resumed = false;

    /**
     * Message codes: 1 toggles titleBar2, 2 hides it, 3 carries an encoded URL and credits the
     * browse task.
     */
    private Handler messageHandler = new NewsHandler(this);
    /**
     * Set on a page error so that page never counts as browsed; cleared again in onStop.
     */
    private boolean hidden = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built once per instance and asked for entrances right away; results
        // come back through showActItem and the other EntranceView callbacks.
        if (loader == null) {
            loader = new FloatActPresenter(16);
            loader.setView(this);
            loader.loadEntrances();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (started) {
            scheduleBrowseNewsTask();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Dropping the pending code-3 message means leaving the page before five seconds have
        // passed earns nothing; the timer restarts on the next resume.
        messageHandler.removeMessages(3);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the error flag here lets a later start and resume try the page again.
        hidden = false;
        messageHandler.removeMessages(3);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        if (resumed) {
            scheduleBrowseNewsTask();
        }
    }

    @Override
    protected void onPageError() {
        super.onPageError();
        hidden = true;
    }

    /**
     * 计划浏览新闻任务
     */
    private void scheduleBrowseNewsTask() {
        // Only the first page counts: once the user has navigated inside the web view (canGoBack
        // is true), or after a page error, nothing is scheduled.
        if (hidden || webView.canGoBack()) {
            return;
        }
        String incrementalUrl = webView.getUrl();
        if (TextUtils.isEmpty(incrementalUrl)) {
            return;
        }
        try {
            // The encoded URL is the key used by NewsBrowseRecord both here and in the handler; if
            // encoding throws, the raw URL is used as the key.
            incrementalUrl = URLEncoder.encode(incrementalUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Skips a URL already credited, and avoids a second timer when onStart and onResume both
        // fire while one is still pending.
        if (NewsBrowseRecord.isRecorded(incrementalUrl) || messageHandler.hasMessages(3)) {
            return;
        }
        Message msg = messageHandler.obtainMessage(3, incrementalUrl);
        // The task is credited only after 5000 ms without onPause or onStop removing the message.
        messageHandler.sendMessageDelayed(msg, 5000);
    }

    private static class NewsHandler extends Handler {
        private final WeakReference<NewsActivity> activityRef;

        public NewsHandler(NewsActivity newsActivity) {
            activityRef = new WeakReference<>(newsActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            NewsActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (activity.titleBar2 != null) {
                        // Cancels any pending auto-hide so that a tap that hides the bar is not
                        // followed by a stale hide, and a tap that shows it gets a fresh 3000 ms
                        // timer.
                        activity.messageHandler.removeMessages(2);
                        if (activity.titleBar2.getVisibility() == View.VISIBLE) {
                            activity.titleBar2.setVisibility(View.GONE);
                        } else {
                            activity.titleBar2.setVisibility(View.VISIBLE);
                            activity.messageHandler.sendEmptyMessageDelayed(2, 3000);
                        }
                    }
                    break;
                case 2:
                    if (activity.titleBar2 != null) {
                        activity.titleBar2.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    String url = "";
                    if (msg.obj instanceof String) {
                        url = (String) msg.obj;
                    }
                    // Rechecks the record because the same URL may have been credited while this
                    // message waited.
                    if (TextUtils.isEmpty(url) || NewsBrowseRecord.isRecorded(url)) {
                        return;
                    }
                    AppComponent component = MarketApplicationLike.getInstance().getAppComponent();
                    // The URL is recorded only after the task runs, so if no component exists the
                    // page can still earn the task on a later visit.
                    if (component != null) {
                        component.getUserManager().executeTask(TaskType.TYPE_BROWSE_NEWS, null);
                        NewsBrowseRecord.record(url);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_news;
    }

    @Override
    protected void onWebViewReady() {
        super.onWebViewReady();
        // Views are bound here, after the web view is ready; showActItem checks actEnterLayout for
        // null because the presenter may answer before this runs.
        actEnterLayout = (RelativeLayout) findViewById(R.id.act_enter);
        actImage = (SimpleDraweeView) findViewById(R.id.img_act_enter);
        ImageView close = (ImageView) findViewById(R.id.icon_close);
        actEnterLayout.setOnClickListener(this);
        close.setOnClickListener(this);
        webLayout.setFullScreenListener(NewsActivity.this);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
    }

    @Override
    protected void initDownloadListener() {
        if (webView == null) {
            return;
        }
        // Every download the page starts goes to WashPackageDownloader with the source from
        // AppSettings2, not to the web view's default handling.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                WashPackageDownloader.getInstance().download(url, AppSettings2.getDownloadSource(), false);
            }
        });
    }

    /**
     * Black full-screen host for the web video view; each finger lift (ACTION_UP) sends message 1
     * to toggle the overlay title bar, while the event still reaches the video through super.
     */
    class FullScreenContainer extends FrameLayout {
        public FullScreenContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(R.color.black));
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    messageHandler.sendEmptyMessage(1);
                    break;
                default:
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }

    }

    @Override
    public void showEntrance(XQEntranceEntity entity) {
    }

    @Override
    public void hideEntrance(XQEntranceEntity entity) {

    }

    @Override
    public void hideActItem(ActItem actItem) {

    }

    @Override
    public void showActItem(ActItem actItem) {
        // Ignored when the activity is finishing, the item is null or the views are not yet bound;
        // the item is kept so the click handler can open it.
        if (!isFinishing() && actItem != null && actEnterLayout != null) {
            this.actItem = actItem;
            this.actItem.source = 106;
            // The setting defaults to true, so the entrance is shown and reported unless the user
            // turned it off.
            if (SettingUtils.getBoolean(AppContext.getContext(), SettingUtils.SETTING.START_ACTIVITY_ENTER, true)) {
                showActEnter();
                StatisticReporter.report("hotspot_news_float_show");
            }
        }
    }

    @Override
    public void showActDetail(ActItem actItem) {

    }

    @Override
    public void showEntranceEmpty() {

    }

    @Override
    public void hideEntranceEmpty() {

    }

    private void showActEnter() {
        // An animated gifIcon wins over the static icon; with neither, the layout is still made
        // visible with whatever image it already holds.
        if (!TextUtils.isEmpty(actItem.gifIcon)) {
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true);
            DraweeController imageController = controller.setUri(UriUtil.parseUriOrNull(actItem.gifIcon)).build();
            actImage.setController(imageController);
        } else if (!TextUtils.isEmpty(actItem.icon)) {
            actImage.setImageURI(UriUtil.parseUriOrNull(actItem.icon));
        }
        actEnterLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_enter:
                TopicLauncher.shareTopic(NewsActivity.this, actItem, "floatact");
                StatisticReporter.report("hotspot_news_float_click");
                break;
            case R.id.icon_close:
                actEnterLayout.setVisibility(View.GONE);
                // Clearing the item means a later tap on the hidden entrance has nothing to share
                // until showActItem supplies a new one.
                actItem = null;
                StatisticReporter.report("hotspot_news_float_close");
                break;
        }
    }

    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        if (ActivityUtils.isUnavailable(this)) {
            return;
        }
        // Passing false here sets the window's fullscreen flag (see setFullScreen), hiding the
        // status bar while the video plays in landscape.
        setFullScreen(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fullScreenContainer = new FullScreenContainer(this);
        fullScreenContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(fullScreenContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A new title bar with a back button is laid over the video on each entry; message 2 hides
        // it after 3000 ms, and taps on the container toggle it.
        titleBar2 = new RelativeLayout(this);
        titleBar2.setBackgroundResource(R.drawable.bg_video_fullscreen_title);
        backButton = new ImageView(this);
        backButton.setImageResource(R.drawable.titlebar_back_white);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dp2px(50.0F), DensityUtil.dp2px(48.0F));
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        titleBar2.addView(backButton, lp);
        rootLayout.addView(titleBar2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(48.0F)));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button leaves video full screen through the same path as other exits
                // rather than closing the activity directly.
                NewsActivity.this.finishIfNotHandled();
            }
        });
        this.customViewCallback = customViewCallback;
        messageHandler.sendEmptyMessageDelayed(2, 3000);
    }

    @Override
    public void finishIfNotHandled() {
        if (ActivityUtils.isUnavailable(this)) {
            return;
        }
        if (customViewCallback != null) {
            // The web view is told the custom view is gone before the views are removed.
            customViewCallback.onCustomViewHidden();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setFullScreen(true);
        // Orientation and the window flag are restored even when no container exists, so calling
        // this outside full screen is harmless.
        if (fullScreenContainer == null) {
            return;
        }
        fullScreenContainer.removeAllViews();
        rootLayout.removeView(fullScreenContainer);
        fullScreenContainer = null;

        rootLayout.removeView(titleBar2);
        titleBar2 = null;
    }

    /**
     * 设置是否全屏
     */
    private void setFullScreen(boolean fullScreen) {
        // The mask limits the change to FLAG_FULLSCREEN: true writes 0 and clears it, false sets
        // it; no other window flags are touched.
        int flag = fullScreen ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
