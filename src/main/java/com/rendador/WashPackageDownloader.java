package com.rendador;

import android.net.Uri;
import android.text.TextUtils;

import com.melrevik.data.model.App;
import com.melrevik.data.model.WashPackageModel;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.util.ToastUtil;

import rx.Subscriber;

/**
 * Takes the downloads a web page starts. With wash-package on, the store is first asked which of
 * its apps the address belongs to, and the store's copy of that app is downloaded instead; when
 * the store knows none, or washing is off, the address itself is downloaded.
 */
public class WashPackageDownloader {

    /** The sid a download of a bare address carries. */
    private static final int URL_DOWNLOAD_SID = -1000;

    private static volatile WashPackageDownloader instance;

    private final WashPackageApi api = new WashPackageRepository();

    private WashPackageDownloader() {
    }

    public static WashPackageDownloader getInstance() {
        if (instance == null) {
            synchronized (WashPackageDownloader.class) {
                if (instance == null) {
                    instance = new WashPackageDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * Downloads what the address points to.
     *
     * @param url         the address the page asked to download
     * @param washPackage whether to download the store's copy of the app when the store knows it
     * @param showToast   whether to tell the user the download has started
     */
    public void download(final String url, boolean washPackage, final boolean showToast) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!washPackage) {
            start(buildUrlApp(url), showToast);
            return;
        }
        api.getWashPackage(url).subscribe(new Subscriber<WashPackageModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                start(buildUrlApp(url), showToast);
            }

            @Override
            public void onNext(WashPackageModel model) {
                if (model != null && model.soft != null && !model.soft.isEmpty()
                        && model.soft.get(0) != null) {
                    start(model.soft.get(0), showToast);
                } else {
                    start(buildUrlApp(url), showToast);
                }
            }
        });
    }

    private void start(App app, boolean showToast) {
        DownloadManager2.getInstance().download(new App[]{app});
        if (showToast) {
            ToastUtil.show("正在下载中");
        }
    }

    /**
     * An app standing for the bare address: the address is its package name, and the last path
     * segment, or else the host, its title.
     */
    private static App buildUrlApp(String url) {
        App app = new App();
        app.url = url;
        app.packageName = url;
        app.sid = URL_DOWNLOAD_SID;
        Uri uri = Uri.parse(url);
        String title = uri.getLastPathSegment();
        app.title = TextUtils.isEmpty(title) ? uri.getAuthority() : title;
        return app;
    }
}
