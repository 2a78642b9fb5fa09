/*
 * Lists the earlier versions of one app. onCreate binds the views in the loading state and wires
 * the back and retry buttons. It then attaches an adapter backed by apps, reads the sid and
 * versionCode extras and requests the history. The shared callback converts a successful response
 * to App objects, appends them and refreshes the adapter. An unsuccessful response or a network
 * failure shows the failure panel with its retry button. Responses are ignored once the activity
 * is finishing.
 */
package com.melrevik.ui.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melrevik.R;
import com.melrevik.data.http.model.HistoryVersionEntity;
import com.melrevik.data.model.App;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.widget.PressedRippleLayout;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.ToastUtil;
import com.rendador.ApiClient;
import com.rendador.AppConverter2;

import java.util.ArrayList;
import java.util.List;

public class HistoryVersionActivity extends ImmersiveActivity {

    private PressedRippleLayout backButton;
    private ListView historyList;
    private View retryButton;
    private View loadingView;
    private View progressView;
    private View failView;

    private HistoryVersionAdapter adapter;

    private int sid;
    private int versionCode;
    private final ArrayList<App> apps = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_versions);

        // The order matters: bindListViews must run before setupAdapter uses historyList,
        // bindViews before setupListeners uses retryButton, and setupListeners before initData
        // attaches backClickListener.
        bindListViews();

        bindViews();

        setupListeners();

        setupAdapter();

        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter registered itself with the data center when it was made.
        if (adapter != null) {
            DataCenter.getInstance(this).unregisterObserver(adapter);
        }
    }

    private void bindViews() {
        loadingView = findViewById(R.id.fl_loading);
        progressView = findViewById(R.id.pb_loading);
        failView = findViewById(R.id.ll_loaded_fail);
        retryButton = findViewById(R.id.btn_retry);
        showLoading();
    }

    /**
     * The three states share one loading frame. Loading shows the spinner, failed puts the failure
     * panel in its place, and hideLoading removes the whole frame.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
    }

    private void showFailed() {
        loadingView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);
    }

    private View.OnClickListener backClickListener;

    private void setupListeners() {
        backClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While offline, retry only shows a toast and the failure panel stays up.
                if (!NetworkUtil.isNetworkConnected(AppContext.getInstance())){
                    ToastUtil.showToast(R.string.net_error_later_try);
                    return;
                }
                loadHistoryVersions();
                showLoading();
            }
        });
    }

    private void setupAdapter() {
        if (adapter == null) {
            adapter = new HistoryVersionAdapter(this, apps);
            historyList.setAdapter(adapter);
        }
    }

    private void bindListViews() {
        backButton = (PressedRippleLayout) findViewById(R.id.left_btn);
        historyList=((ListView) findViewById(R.id.lv_history_version));

    }

    private void initData() {
        if (getIntent() != null) {
            // A missing extra leaves -1, and loadHistoryVersions then finishes the activity
            // instead of sending a request.
            sid = getIntent().getIntExtra("sid", -1);
            versionCode = getIntent().getIntExtra("versionCode", -1);
        } else {
            finish();
        }
        backButton.setOnClickListener(backClickListener);
        loadHistoryVersions();
    }

    private void loadHistoryVersions() {
        if (sid != -1 && versionCode != -1) {
            // Both ids are sent as decimal strings; for example, sid 42 and versionCode 7 become
            // "42" and "7".
            ApiClient.getService().getHistoryVersions("" + sid, "" + versionCode).enqueue(responseCallback);
        } else {
            finish();
        }
    }

    private Callback2<Response<ArrayList<HistoryVersionEntity>>> responseCallback = new Callback2<Response<ArrayList<HistoryVersionEntity>>>() {
        @Override
        public void onSuccess(Call2<Response<ArrayList<HistoryVersionEntity>>> call, Response<ArrayList<HistoryVersionEntity>> arrayListResponse) {
            // A response that arrives while the activity is finishing is dropped before any view
            // is touched.
            if (isFinishing()) return;
            // Success needs a non-null response, a success code and non-null data; any other
            // response shows the failure panel.
            if (arrayListResponse != null && ServiceProxy.isSuccessCode(arrayListResponse.getCode()) && arrayListResponse.getData() != null) {
                List<App> appList = new AppConverter2().convert(arrayListResponse.getData());
                if (appList != null) {
                    hideLoading();
                    // Results are appended rather than replaced, so apps grows with each
                    // successful load.
                    apps.addAll(appList);
                    adapter.notifyDataSetChanged();
                }
            } else {
                showFailed();
            }
        }

        @Override
        public void onFailure(Call2<Response<ArrayList<HistoryVersionEntity>>> call, Throwable throwable) {
            if (isFinishing()) return;
            showFailed();
        }
    };



}
