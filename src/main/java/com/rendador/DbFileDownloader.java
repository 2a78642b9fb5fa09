/*
 * Downloads one file through DownloadManager2 to a chosen path and reports the outcome to a
 * DownloadListener2, which CleanDbManager implements. The expected MD5 is not checked here; it is
 * handed back with the file so the listener can verify it.
 */
package com.rendador;

import android.content.Context;

import com.melrevik.os.AppContext;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.util.SecurityAppInfo;

import java.io.File;

/**
 *
 *  Downloader for db file
 *
 */

public class DbFileDownloader {
    private Context context;

    private File targetFile;

    DownloadListener2 listener;

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public DbFileDownloader(Context context) {
        this.context = context;
        // Default target, used only when download gets a null file.
        targetFile = getTempFile();
    }

    public void download(final String url, File file, final String md5) {
        if (file != null) {
            targetFile = file;
        }

        // Returns without calling the listener when offline, except on an emulator, where the
        // download is tried anyway.
        if (!NetworkChecker.isNetworkAvailable(context) && !SecurityAppInfo.isEmulator(context)) {
            return;
        }

        // Held in a final local so the callbacks report this call's file.
        final File target = targetFile;
        DownloadManager2.getInstance(AppContext.getContext())
                .download(url, target.getAbsolutePath(), new EmptyDownloadListener() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }

                    // onMessage counts as completion: the listener receives the target file and
                    // the unchanged MD5.
                    @Override
                    public void onMessage(String msg) {

                        if (listener != null) {
                            listener.onSuccess(target, md5);
                        }
                    }
                });
    }

    private File getTempFile() {
        String path = context.getFilesDir().getPath();
        String name = "temp.temp";
        return new File(path, name);
    }

    public interface DownloadListener2 {

        void onSuccess(File file, String hash);

        void onFailure();
    }
}
