/*
 * Shows an activity page for one app. A web view loads the app's activity URL, a title bar shows a
 * passed title, and a download button reflects the app's download or install state. onCreateView
 * caches the views and registers the fragment as a data observer. initData then fetches the
 * download manager and runs resetViews, which reads the "title" and "app" arguments and wires the
 * button. When the data center reports an install, a new download or an update status change,
 * onDataChanged recomputes the button from the current download task and package checker.
 */
package com.melrevik.ui.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.library.ui.fragment.BaseFragment;
import com.melrevik.library.ui.widget.WebLayout;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.datacenter.DataEvent;
import com.melrevik.os.datacenter.DataObserver;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.widget.DownloadWithIconProgressBar;
import com.melrevik.ui.widget.TitleBar;
import com.melrevik.util.ViewUtils2;
import com.rendador.AnimationUtil;
import com.rendador.TaggedView;
import com.rendador.ViewListener;

public class ActDetailFragment extends BaseFragment implements DataObserver {
    private TitleBar titleBar;
    private WebLayout webLayout;
    private WebView webView;
    private DownloadWithIconProgressBar downloadButton;
    private DownloadManager2 downloadManager;
    private String title;
    /**
     * Set from the "app" argument in resetViews; while it is null, onDataChanged ignores every
     * event.
     */
    private App app;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_actdetail, container, false);
        initViews(view);
        // The registration lasts until onDestroy, so onDataChanged can run for the whole fragment
        // lifetime and not only while the view exists.
        DataCenter.getInstance(AppContext.getInstance()).register(this);
        return view;
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        super.initData(bundle);
        downloadManager = DownloadManager2.getInstance(getActivity());
        // resetViews uses downloadManager, so the manager is fetched first; it also relies on the
        // views cached by initViews.
        resetViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webLayout != null) {
            // The web view reference is dropped after the layout is released, so a later
            // resetViews skips loading the URL through its null check.
            webLayout.release();
            webView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataCenter.getInstance(AppContext.getInstance()).unregister(this);
    }

    private void initViews(View view) {
        if (view == null) {
            return;
        }
        titleBar = (TitleBar) view.findViewById(R.id.titlebar);
        webLayout = (WebLayout) view.findViewById(R.id.webView);
        webView = webLayout.getWebView();
        downloadButton = (DownloadWithIconProgressBar) view.findViewById(R.id.downloaded_app_instal_btn);
    }

    private void resetViews() {
        if (getArguments() != null) {
            title = getArguments().getString("title");
            // The app arrives as a Serializable argument; if it is null, only the title is applied
            // and the button and web view stay unbound.
            app = (App)getArguments().getSerializable("app");

            if (app != null) {
                // The button is tagged with the app, the holding activity, its download URL and a
                // click listener before bind, so all of them are set when the manager takes the
                // button.
                downloadButton.setTag(R.id.download_item, app);
                ViewUtils2.setHoldActivity(downloadButton, R.id.hold_activty, getActivity());
                downloadButton.setTag(R.id.download_url, app.url);
                downloadButton.setTag(R.id.download_result_click, new ViewListener() {
                    @Override
                    public void onViewBound(View v, int position, String label) {
                        // Reports only when the label equals the fixed literal; an empty or
                        // different label passes silently.
                        if (!TextUtils.isEmpty(label) && "下载".equals(label)) {
                            StatisticReporter.report("appdetail_act_download");
                        }
                    }

                    @Override
                    public void onAction() {}
                });
                downloadManager.bind(downloadButton);
                updateDownloadButton(app);

                // The page loads only when an activity URL is present and the web view reference
                // still exists.
                if (!TextUtils.isEmpty(app.actUrl) && webView != null) {
                    webView.loadUrl(app.actUrl);
                }
            }
            titleBar.setTitle(title);
        }
    }

    private void updateDownloadButton(App app) {
        if (AnimationUtil.isEmpty(app)) {
            return;
        }
        // When a task exists for the app's URL, the task binds the button and attaches to the
        // activity, and the install checks below are skipped.
        DownloadTask task = downloadManager.getTask(app.url);
        if (task != null) {
            task.bindButtons(downloadButton);
            task.attach(getActivity());
        } else {
            downloadButton.setEnabled(true);

            // The branch order picks the label: update first, then installed, then plain download.
            // For example, an installed app with a pending update gets the update label here. One
            // without an update shows open. An app that is not installed shows download with the
            // last flag false.
            if (DataCenter.getInstance(getActivity().getApplicationContext()).getPackageChecker().hasUpdate(app.packageName)) {
                downloadButton.setButtonState(true, getString(R.string.detail_update), R.color.detail_before_download, R.drawable.bg_shape_solid_blue, 0 , true);
            } else if (DataCenter.getInstance(getActivity().getApplicationContext()).getPackageChecker().isInstalled(app.packageName)) {
                // If no installed record is found, the button is only enabled and keeps its
                // previous label.
                InstalledApp installedApp = DataCenter.getInstance(AppContext.getInstance()).getInstalledApp(app.packageName);
                if (installedApp != null) {
                    if (DataCenter.getInstance(AppContext.getInstance()).getPackageChecker().hasUpdate(installedApp.packageName)) {
                        downloadButton.setButtonState(true, getString(R.string.detail_update), R.color.detail_before_download, R.drawable.bg_shape_solid_blue, 0 , true);
                    } else {
                        downloadButton.setButtonState(true, getString(R.string.detail_open), R.color.main_blue, R.drawable.bg_detail_shape_blue, 0 , true);
                    }
                }
            } else {
                downloadButton.setButtonState(true, getString(R.string.detail_download), R.color.detail_before_download, R.drawable.bg_shape_solid_blue, 0 , false);
            }
        }
    }

    @Override
    public void onDataChanged(DataEvent event, Object data) {
        if (app == null) {
            return;
        }
        if (data instanceof Pair) {
            // The Pair's first element is read as an action string; only the install action
            // refreshes the button.
            String action = (String)((Pair)data).first;
            if (action.equals("pref.app.install")) {
                updateDownloadButton(app);
            }
        } else if (data instanceof String) {
            // Both string events lead to the same refresh; any other string is ignored.
            if ("pref.add.new.download".equals(data)) {
                updateDownloadButton(app);
            } else if ("update_status_change".equals(data)) {
                updateDownloadButton(app);
            }
        }
    }
}
