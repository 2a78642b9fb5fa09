package com.melrevik.ui.filebrowser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrevik.R;
import com.melrevik.targetsdk.FileUriHelper;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.widget.TitleBar;
import com.rendador.BigFileScanTask;
import com.rendador.FileEntry;
import com.rendador.FileGroup;
import com.rendador.FolderItem;
import com.rendador.GroupItem2;
import com.rendador.ImageScanTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * File manager: the storage space, then the files sorted into categories (images, videos, music,
 * documents, packages and archives) with their counts and sizes. A category lists its files, and
 * a file opens in an app that can view it.
 */
public class FileCategoryActivity extends ImmersiveActivity {

    private static final String[] CATEGORY_NAMES = {"图片", "视频", "音乐", "文档", "安装包", "压缩包"};
    private static final String[][] CATEGORY_SUFFIXES = {
            {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"},
            {".mp4", ".3gp", ".mkv", ".avi", ".mov", ".flv", ".wmv"},
            {".mp3", ".wav", ".aac", ".flac", ".ogg", ".m4a", ".amr"},
            {".txt", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".pdf"},
            {".apk"},
            {".zip", ".rar", ".7z", ".tar", ".gz"}
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<List<File>> categories = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView headerView;
    /**
     * The category whose files are listed, or -1 while the categories are listed.
     */
    private int openCategory = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(R.string.file_manager);
        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerView = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        headerView.setPadding(padding, padding, padding, padding);
        root.addView(headerView);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (openCategory < 0) {
                    showFiles(position);
                } else {
                    openFile(categories.get(openCategory).get(position));
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        showStorage();
        scan();
    }

    private void showStorage() {
        StorageUtils.StorageInfo info = StorageUtils.getSdcardInfo();
        if (info == null) {
            headerView.setText("存储卡不可用");
            return;
        }
        headerView.setText("已用 " + Formatter.formatFileSize(this, info.totalSize - info.availableSize)
                + " / 共 " + Formatter.formatFileSize(this, info.totalSize));
    }

    /**
     * Sorts the storage's files into the categories with the scan tasks: the camera's and the
     * screenshots' images, and for each other category every file with one of its extensions.
     */
    private void scan() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<List<File>> found = new ArrayList<>();
                FolderItem images = new FolderItem(CATEGORY_NAMES[0], 0, 0, null, null);
                new ImageScanTask(images, CATEGORY_SUFFIXES[0], null).execute();
                found.add(toFiles(images.getFiles()));
                for (int i = 1; i < CATEGORY_NAMES.length; i++) {
                    GroupItem2 item = new GroupItem2(CATEGORY_NAMES[i], 0, 0, null, null);
                    new BigFileScanTask(item, CATEGORY_SUFFIXES[i], new String[]{""}).execute();
                    List<FileEntry> entries = new ArrayList<>();
                    for (FileGroup group : item.getGroups()) {
                        entries.addAll(group.getFiles());
                    }
                    found.add(toFiles(entries));
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        categories.clear();
                        categories.addAll(found);
                        showCategories();
                    }
                });
            }
        }, "file-category-scan").start();
    }

    private static List<File> toFiles(List<FileEntry> entries) {
        List<File> files = new ArrayList<>();
        for (FileEntry entry : entries) {
            files.add(new File(entry.path));
        }
        return files;
    }

    private void showCategories() {
        openCategory = -1;
        rows.clear();
        for (int i = 0; i < CATEGORY_NAMES.length; i++) {
            List<File> files = i < categories.size() ? categories.get(i) : new ArrayList<File>();
            long size = 0;
            for (File file : files) {
                size += file.length();
            }
            rows.add(CATEGORY_NAMES[i] + "  " + files.size() + "个  " + Formatter.formatFileSize(this, size));
        }
        adapter.notifyDataSetChanged();
    }

    private void showFiles(int category) {
        if (category >= categories.size()) {
            return;
        }
        openCategory = category;
        rows.clear();
        for (File file : categories.get(category)) {
            rows.add(file.getName() + "  " + Formatter.formatFileSize(this, file.length()));
        }
        adapter.notifyDataSetChanged();
    }

    private void openFile(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUriHelper.getUriForFile(this, file), mime == null ? "*/*" : mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        if (openCategory >= 0) {
            showCategories();
        } else {
            super.onBackPressed();
        }
    }
}
