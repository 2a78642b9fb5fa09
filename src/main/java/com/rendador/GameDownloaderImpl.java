package com.rendador;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.galdetix.gamezonesdk.Logger;
import com.galdetix.gamezonesdk.TaskExecutor;
import com.galdetix.gamezonesdk.bean.GameSDKConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Default {@link GameDownloader}: fetches the file with OkHttp on a worker thread into the
 * configured download directory (or {@link ApkUtils#getDownloadDir()}) and posts every callback to
 * the main thread.
 */
public class GameDownloaderImpl implements GameDownloader {
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void download(final String url, final DownloadCallback callback) {
        if (TextUtils.isEmpty(url) || callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File file = fetch(url, callback);
                if (file != null) {
                    final String path = file.getAbsolutePath();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(path);
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail();
                        }
                    });
                }
            }
        });
    }

    /**
     * Writes the response body to the download directory.
     *
     * @return the file, or null on any failure (a partial file is deleted)
     */
    private File fetch(String url, final DownloadCallback callback) {
        File dir = getDownloadDir();
        if (dir == null) {
            Logger.debugMessages("GameZone.GAME", "download dir is null");
            return null;
        }
        File target = new File(dir, URLUtil.guessFileName(url, null, null));
        Response response = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            response = client.newCall(new Request.Builder().url(url).build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            long total = body.contentLength();
            in = body.byteStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            long done = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    final int progress = (int) (done * 100 / total);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(progress);
                        }
                    });
                }
            }
            out.flush();
            return target;
        } catch (Exception e) {
            Logger.debugMessages("GameZone.GAME", "download error");
            target.delete();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (response != null) {
                response.close();
            }
        }
    }

    private File getDownloadDir() {
        String configured = GameSDKConfig.getDownloadDir();
        if (!TextUtils.isEmpty(configured)) {
            File dir = new File(configured);
            if (dir.exists() || dir.mkdirs()) {
                return dir;
            }
        }
        return ApkUtils.getDownloadDir();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
