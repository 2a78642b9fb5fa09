/*
 * Hosts the game's H5 page inside a pull-to-refresh layout: the constructor builds the refresh
 * header and one GameWebView, and buildAgentWeb later wires that same web view into AgentWeb and
 * into the XBridge bridge before loading the URL. A pull-down reports an event and reloads the web
 * view, and the page-finished callback from GameWebViewClient ends the refresh animation. Callers
 * must call buildAgentWeb before any page is shown. After release drops the web view and bridge,
 * refresh and visibility changes do nothing and getWebView returns null.
 */
package com.galdetix.gamezonesdk.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.PermissionInterceptor;
import com.light2345.xbridge.XBridge;
import com.galdetix.gamezonesdk.GameZoneSdk;
import com.galdetix.gamezonesdk.R;
import com.galdetix.gamezonesdk.bean.GameSDKConfig;
import com.galdetix.gamezonesdk.bean.UIConfig;
import com.rendador.GameJsonProcessor;
import com.rendador.GameWebCallback;
import com.rendador.GameWebSettings;
import com.rendador.GameWebViewClient;
import com.rendador.JsBridgeHandler;
import com.rendador.OnRefreshListener;
import com.rendador.RefreshLayout;
import com.rendador.StatisticsReporter2;
import com.rendador.TitleChromeClient;
import com.widget2345.ui.refreshlayout.UIRefreshHeader;
import com.widget2345.ui.refreshlayout.UIRefreshLayout;

/***********************************************************************
 *
 * 游戏界面
 *
 ***********************************************************************/

public class GameView extends UIRefreshLayout {

    /* 与游戏H5 前端交互的桥接对象 */
    private XBridge bridge;

    /**
     * Created once in initView and shared by the AgentWeb setup, the page client and the bridge
     * registration; it is null only after release.
     */
    private GameWebView webView;

    public GameView(Context context) {
        super(context);
        initView();
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        // Header colors come from the SDK UI config, so the refresh arrow, spinner and success
        // text match the progress indicator set in buildAgentWeb.
        int primaryColor = getPrimaryColor();
        UIRefreshHeader header = new UIRefreshHeader(getContext());
        header.setSuccessText(getResources().getString(R.string.game_sdk_refresh_success), primaryColor);
        header.setArrowColor(primaryColor);
        header.setProgressColor(primaryColor);
        setRefreshHeader(header);
        setEnableLoadMore(false);
        setEnableOverScrollDrag(false);


        bridge = new XBridge();
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                StatisticsReporter2.reportEvent("pulldown_refresh");
                // The null check covers pulls after release, when webView has been cleared.
                if (webView != null) {
                    webView.reload();
                }
            }
        });


        webView = new GameWebView(getContext());
        webView.addJavascriptInterface(new Object(), "Game2345Series");
    }

    /**
     * 构建游戏H5容器，通过jsbridge和Web互相调用
     *
     * @param url             要加载的地址
     * @param callback        java调用JS的接口
     * @param titleListener   页面title变化监听
     */
    public AgentWeb buildAgentWeb(AgentWeb.AgentBuilder agentBuilder, String url, GameWebCallback callback, TitleChromeClient.TitleListener titleListener) {
        // An empty URL or a missing builder returns null before the bridge is registered or
        // anything is attached.
        if (TextUtils.isEmpty(url) || agentBuilder == null) {
            return null;
        }
        // The bridge is registered on webView before go(url) runs, so the handler is already in
        // place when the first page loads.
        registerBridge(callback);
        // A value of -1 for both sizes is MATCH_PARENT, so the web container fills this layout.
        return agentBuilder.setAgentWebParent(this, new ViewGroup.LayoutParams(-1, -1))
                .useDefaultIndicator(getPrimaryColor())
                .setWebViewClient(new GameWebViewClient(webView, new GameWebViewClient.PageFinishedListener() {
                    @Override
                    public void onReady() {
                        // Ends the pull-to-refresh started by the listener in initView once the
                        // reloaded page reports ready.
                        finishRefresh();
                    }
                }))
                .setWebChromeClient(new TitleChromeClient(titleListener))
                .setWebView(webView)
                .interceptUnkownUrl()
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)
                .setAgentWebWebSettings(new GameWebSettings())
                .setMainFrameErrorView(R.layout.game_sdk_main_frame_error, R.id.game_sdk_root_view)
                .setPermissionInterceptor(new PermissionInterceptor() {
                    @Override
                    public boolean intercept(String url, String[] permissions, String action) {
                        return true;
                    }
                }).createAgentWeb()
                .ready()
                .go(url);
    }

    /**
     * Falls back to a fixed ARGB color when no UI config has been set.
     */
    private int getPrimaryColor() {
        final UIConfig uiConfig = GameSDKConfig.getUiConfig();
        if (uiConfig != null) {
            return uiConfig.getPrimaryColor();
        } else {
            return 0xFFFF5140;
        }
    }

    public GameWebView getWebView() {
        return webView;
    }

    private void registerBridge(final GameWebCallback callback) {
        // Without a callback, JS calls have no handler to reach, so the bridge stays unconfigured
        // and cookie settings are left unchanged.
        if (callback == null || bridge == null) {
            return;
        }
        bridge.setJsonProcessor(new GameJsonProcessor());
        //调试模式下开放jsbridge日志
        bridge.enableDebug(GameZoneSdk.isDebugMode());
        //用于接收来自H5调用java的消息&回调，以及java调用H5
        bridge.registerHandler(webView, new JsBridgeHandler(callback));
        // setAcceptThirdPartyCookies exists only from API 21, so older devices keep the platform
        // default.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }

    public void setUserVisible(boolean userVisible) {
        if (bridge != null) {
            bridge.onVisibleChanged(userVisible);
        }
    }

    /**
     * Clears both references; afterwards the refresh listener, setUserVisible and registerBridge
     * skip their work and getWebView returns null.
     */
    public void release() {
        webView = null;
        bridge = null;
    }
}
