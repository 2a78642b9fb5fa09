package com.melrevik.ui.videoclean.view;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.widget.TitleBar;
import com.rendador.CacheStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Short video clean: finds cached video files that apps left in their cache directories on
 * external storage, shows their total size and deletes them on request.
 */
public class VideoCleanFragment extends Fragment {

    private static final String[] VIDEO_SUFFIXES = {".mp4", ".ts", ".m3u8", ".flv", ".3gp", ".mov"};
    private static final int MAX_DEPTH = 6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<File> videoFiles = new ArrayList<>();
    private TextView sizeView;
    private Button cleanButton;

    public static VideoCleanFragment newInstance() {
        return new VideoCleanFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(inflater.getContext());
        titleBar.setTitle(R.string.video_clean);
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sizeView = new TextView(inflater.getContext());
        sizeView.setGravity(Gravity.CENTER);
        sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        sizeView.setText("正在扫描...");
        root.addView(sizeView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        cleanButton = new Button(inflater.getContext());
        cleanButton.setText(R.string.clean);
        cleanButton.setEnabled(false);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clean();
            }
        });
        root.addView(cleanButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scan();
        return root;
    }

    private void scan() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<File> found = new ArrayList<>();
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    File[] appDirs = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
                    if (appDirs != null) {
                        for (File appDir : appDirs) {
                            collect(new File(appDir, "cache"), found, 0);
                        }
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        videoFiles.clear();
                        videoFiles.addAll(found);
                        showSize();
                    }
                });
            }
        }, "video-clean-scan").start();
    }

    private static void collect(File dir, List<File> found, int depth) {
        if (depth > MAX_DEPTH) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, found, depth + 1);
            } else if (isVideo(file.getName())) {
                found.add(file);
            }
        }
    }

    private static boolean isVideo(String name) {
        String lower = name.toLowerCase(Locale.US);
        for (String suffix : VIDEO_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private void showSize() {
        if (!isAdded() || sizeView == null) {
            return;
        }
        long total = 0;
        for (File file : videoFiles) {
            total += file.length();
        }
        sizeView.setText(total > 0 ? Formatter.formatFileSize(getActivity(), total) : "没有可清理的视频缓存");
        cleanButton.setEnabled(total > 0);
    }

    private void clean() {
        final List<File> toDelete = new ArrayList<>(videoFiles);
        cleanButton.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (File file : toDelete) {
                    CacheStore.deleteFile(file);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        videoFiles.clear();
                        showSize();
                    }
                });
            }
        }, "video-clean").start();
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
