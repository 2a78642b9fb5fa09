/*
 * Ad page variant: it reads the ad URL, an optional app, the ad id, a deep-link whitelist and the
 * wash-package flag from the arguments. loadContent then installs the download listener, loads the
 * URL and binds the app entry when an app was given. sourceType becomes 1 with an app and 0
 * without, so data changes either rebind the entry or refresh the bridge page.
 */
package com.melrevik.ui.base.activity.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melrevik.data.model.App;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.util.ToastUtil;
import com.rendador.ViewListener;

/**
 * 广告网页页面：顶部标题栏+网页内容，有应用时显示底部应用条目
 *
 */
public class BridgeWebAdFragment extends BaseBridgeWebFragment {

    private String adUrl;

    /** 广告是应用的时候，需要把数据绑定到本地视图 */
    private App adApp;

    /** 广告id */
    private int adId;

    /** 是否隐藏内部的所有控件 */
    private boolean hideAll;

    /** 下载时是否洗包 */
    private boolean washPackage;

    @Override
    protected void bindViews(View container) {
        super.bindViews(container);
        showTopicLoaded();
    }

    /** 拉起禁止，发送点 */
    @Override
    protected void onPullForbidden() {
        // adId is -1 when the argument is missing, giving hotspot_pullapp_forbidden_-1.
        StatisticReporter.report("hotspot_pullapp_forbidden_" + adId);
    }

    @Override
    protected void readArguments() {
        // super.readArguments runs first and sets the title and event names; the null check below
        // adds the toast and failure view that the base version lacks.
        super.readArguments();
        Bundle args = getArguments();
        if (args == null) {
            ToastUtil.showToast("信息不存在!");
            showLoadFail();
            return;
        }

        hideAll = args.getBoolean("key_ad_hide_all");
        // Returning early leaves adUrl null and sourceType at -1, so loadContent does nothing and
        // data-change strings are ignored.
        if (hideAll) {
            titleBar.setVisibility(View.GONE);
            webLayout.hideProgress();
            return;
        }

        adUrl = args.getString("key_ad_url");
        adApp = (App) args.getSerializable("key_ad_app");
        adId = args.getInt("key_ad_id", -1);
        String whiteList = args.getString("key_ad_deeplinker_white");
        parseDeeplinkWhiteList(whiteList);
        washPackage = args.getBoolean("key_ad_washpackage", false);

        // An empty URL also returns before sourceType is set, although the whitelist has already
        // been parsed.
        if (TextUtils.isEmpty(adUrl)) {
            ToastUtil.showToast("信息不存在!");
            showLoadFail();
            return;
        }

        if (adApp != null) {
            sourceType = 1;
            app = adApp;
        } else {
            sourceType = 0;
        }
    }


    @Override
    protected void loadContent() {
        if (hideAll) {
            return;
        }

        // The listener is set before loadUrl, so downloads started by the first page already go
        // through it.
        setupDownloadListener(washPackage);

        if (webView != null && !TextUtils.isEmpty(adUrl)) {
            webView.loadUrl(adUrl);
        }

        if (adApp != null) {
            bindApp(adApp);
        }
    }

    @Override
    protected void setupAppAction(App app) {
        appStatusItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries the adApp field and getFromWhere(), which falls back to 0
                // when it returns -1; the click statistic is sent after the activity is started.
                int sourcePage = getFromWhere() != -1 ? getFromWhere() : 0;
                Intent intent = new Intent(getActivity(), DetailActivity.class)
                        .putExtra(App.class.getSimpleName(), adApp)
                        .putExtra("from_where", sourcePage);
                intent.putExtra("clicktoevent", clickToEvent);
                startActivity(intent);
                StatisticReporter.report(itemClickEvent);
            }
        });
    }

    @Override
    protected ViewListener checkLoadingViews() {
        return new ViewListener() {

            @Override
            public void onViewBound(View view, int style, String status) {
                // Reports the download statistic only when the bound status is "下载", not for "升级"
                // or "打开".
                if ("下载".equals(status)) {
                    StatisticReporter.report(itemDownloadEvent);
                }
            }

            @Override
            public void onAction() {

            }
        };
    }

}
