package com.rendador;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One file download, keyed by its tag. It resumes from the bytes already written when its record
 * says so, keeps its {@link Progress} in {@link DownloadManager} and reports to the registered
 * {@link DownloadCallback2}s. Created through {@link DownloadTaskManager}.
 */
public class DownloadRequest implements Runnable {

    private static final int BUFFER_SIZE = 8192;

    public final Progress progress;
    private final GetRequest<File> request;
    private final ExecutorService executor;
    /** Keyed by the listener's tag: a listener registered under a tag takes the place of the one before. */
    private final Map<Object, DownloadCallback2> listeners = new LinkedHashMap<>();
    private volatile boolean running;
    private volatile boolean finished;

    DownloadRequest(Progress progress, GetRequest<File> request, ExecutorService executor) {
        this.progress = progress;
        this.request = request;
        this.executor = executor;
    }

    /** Makes the request ready to start; returns this for chaining. */
    public DownloadRequest prepare() {
        if (progress.status != Progress.FINISH) {
            progress.status = Progress.NONE;
        }
        return this;
    }

    /** The folder the file is written into. */
    public DownloadRequest folder(String folder) {
        progress.folder = folder;
        return this;
    }

    public DownloadRequest register(DownloadCallback2 listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.put(listener.tag, listener);
            }
        }
        return this;
    }

    /** Marks whether the request has settled (completed or failed). */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Starts the download on the download pool. A request already running is left alone; a
     * completed one whose file still exists reports that file again.
     */
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        finished = false;
        if (progress.status != Progress.FINISH) {
            progress.status = Progress.WAITING;
        }
        DownloadManager.getInstance().replace(progress);
        executor.execute(this);
    }

    /**
     * Removes the request and its record, and deletes the file when {@code deleteFile}.
     */
    public void remove(boolean deleteFile) {
        DownloadManager.getInstance().delete(progress.tag);
        if (deleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        for (DownloadCallback2 listener : snapshotListeners()) {
            listener.onRemove(progress);
        }
    }

    @Override
    public void run() {
        try {
            download();
        } catch (Exception e) {
            progress.status = Progress.ERROR;
            progress.exception = e;
            DownloadManager.getInstance().replace(progress);
            // settled before the listeners hear of it, so one of them may start it again
            running = false;
            for (DownloadCallback2 listener : snapshotListeners()) {
                listener.onError(progress);
            }
        } finally {
            running = false;
        }
    }

    private void download() throws IOException {
        progress.url = request.getUrl();
        File folder = new File(progress.folder);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create folder " + folder);
        }
        if (progress.fileName == null) {
            progress.fileName = fileNameOf(progress.url);
        }
        File file = new File(folder, progress.fileName);
        progress.filePath = file.getAbsolutePath();

        if (progress.status == Progress.FINISH && file.exists() && file.length() == progress.totalSize) {
            running = false;
            for (DownloadCallback2 listener : snapshotListeners()) {
                listener.onFinish(file, progress);
            }
            return;
        }

        long resumeFrom = file.exists() && progress.currentSize == file.length() ? file.length() : 0;
        if (resumeFrom > 0) {
            request.headers("Range", "bytes=" + resumeFrom + "-");
        }
        progress.status = Progress.LOADING;
        for (DownloadCallback2 listener : snapshotListeners()) {
            listener.onStart(progress);
        }

        Response response = request.execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + progress.url);
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("empty response for " + progress.url);
            }
            boolean append = resumeFrom > 0 && response.code() == 206;
            progress.currentSize = append ? resumeFrom : 0;
            long contentLength = body.contentLength();
            progress.totalSize = contentLength < 0 ? -1 : progress.currentSize + contentLength;
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    progress.addBytes(read);
                    for (DownloadCallback2 listener : snapshotListeners()) {
                        listener.onProgress(progress);
                    }
                }
            } finally {
                IoUtils.closeQuietly(out);
                IoUtils.closeQuietly(in);
            }
        } finally {
            response.close();
        }

        progress.totalSize = progress.currentSize;
        progress.fraction = 1f;
        progress.status = Progress.FINISH;
        DownloadManager.getInstance().replace(progress);
        running = false;
        for (DownloadCallback2 listener : snapshotListeners()) {
            listener.onFinish(file, progress);
        }
    }

    private List<DownloadCallback2> snapshotListeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners.values());
        }
    }

    private static String fileNameOf(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? String.valueOf(url.hashCode()) : name;
    }
}
