package com.rendador;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.melrevik.os.AppContext;

import java.io.File;
import java.util.List;

/**
 * Looks for APK files under the cleaner's storage roots on a background thread and reports each
 * one, classified against the installed apps by {@link ScanItemInfo#sourceType}:
 * 1 older than the installed version, 2 the installed version, 3 unreadable, 5 not installed and
 * older than a day, 6 not installed and recent, 7 newer than the installed version.
 * The scan stops early when {@link #setScanning(boolean)} is set to false.
 */
public class ApkScanner {

    /** Listener of a scan; called on the scan thread. */
    public interface Listener {
        void onScanStarted();

        void onApkFound(ScanItemInfo fileInfo);

        /** The folder being looked at. */
        void onScanPath(String currentPath);

        /** Whether a file or folder with this name is left out. */
        boolean shouldSkip(String name);
    }

    private static final String APK_SUFFIX = ".apk";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /** Folder depth below a root that is still searched. */
    private static final int MAX_DEPTH = 8;

    private volatile Listener listener;
    private volatile boolean scanning;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public boolean isScanning() {
        return scanning;
    }

    /** Starts scanning on a background thread; returns at once. */
    public void start() {
        scanning = true;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                scan();
            }
        });
    }

    private void scan() {
        Listener current = listener;
        if (current != null) {
            current.onScanStarted();
        }
        List<String> roots = ScanManager.getInstance().getCleanPaths();
        if (roots != null) {
            for (String root : roots) {
                if (!scanning) {
                    break;
                }
                scanFolder(new File(root), 0);
            }
        }
        scanning = false;
    }

    private void scanFolder(File folder, int depth) {
        if (!scanning || depth > MAX_DEPTH) {
            return;
        }
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Listener current = listener;
        if (current != null) {
            current.onScanPath(folder.getAbsolutePath());
        }
        for (File file : files) {
            if (!scanning) {
                return;
            }
            current = listener;
            if (current != null && current.shouldSkip(file.getName())) {
                continue;
            }
            if (file.isDirectory()) {
                scanFolder(file, depth + 1);
            } else if (file.getName().toLowerCase().endsWith(APK_SUFFIX) && file.length() > 0) {
                ScanItemInfo info = readApk(file);
                current = listener;
                if (current != null) {
                    current.onApkFound(info);
                }
            }
        }
    }

    private ScanItemInfo readApk(File file) {
        ScanItemInfo info = new ScanItemInfo();
        String path = file.getAbsolutePath();
        info.path = path;
        info.description = path;
        info.size = file.length();
        info.lastModified = file.lastModified();
        info.name = file.getName();
        info.label = file.getName();

        PackageManager pm = AppContext.getContext().getPackageManager();
        PackageInfo archive = null;
        try {
            archive = pm.getPackageArchiveInfo(path, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (archive == null || archive.packageName == null) {
            info.sourceType = 3;
            return info;
        }
        info.packageName = archive.packageName;
        info.name = archive.packageName;
        info.state = archive.versionCode;
        ApplicationInfo appInfo = archive.applicationInfo;
        if (appInfo != null) {
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;
            CharSequence label = appInfo.loadLabel(pm);
            if (label != null) {
                info.label = label.toString();
            }
        }

        PackageInfo installed = null;
        try {
            installed = pm.getPackageInfo(archive.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }
        if (installed == null) {
            info.sourceType = System.currentTimeMillis() - info.lastModified > DAY_MILLIS ? 5 : 6;
        } else if (installed.versionCode > archive.versionCode) {
            info.sourceType = 1;
        } else if (installed.versionCode == archive.versionCode) {
            info.sourceType = 2;
        } else {
            info.sourceType = 7;
        }
        return info;
    }
}
