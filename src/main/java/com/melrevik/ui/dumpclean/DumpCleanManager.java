package com.melrevik.ui.dumpclean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.rendador.CleanReminderManager;

import java.io.File;
import java.util.Locale;

/**
 * Junk scan: adds up log and temporary files, thumbnail caches and APK files of apps that are
 * already installed in the same or a newer version on external storage. A background scan hands
 * the total to {@link CleanReminderManager}, which updates the resident view and the reminder and
 * schedules the next scan.
 */
public class DumpCleanManager {

    /**
     * Deepest directory level the scan descends to.
     */
    private static final int MAX_DEPTH = 6;

    private static DumpCleanManager instance;

    private final Context context;
    private SQLiteDatabase database;
    private boolean background;
    private volatile boolean scanning;

    private DumpCleanManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @param fromService true when called from the background service; the manager is shared
     *                    either way
     */
    public static synchronized DumpCleanManager getInstance(Context context, boolean fromService) {
        if (instance == null) {
            instance = new DumpCleanManager(context);
        }
        return instance;
    }

    /**
     * The junk library the caller opened; the manager closes it when the scan ends.
     */
    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Whether the scan runs without a screen, so its result goes to the reminder.
     */
    public void setBackground(boolean background) {
        this.background = background;
    }

    /**
     * Scans on the calling thread; a scan already running is not started again.
     *
     * @param notify whether a background scan reports its result to the reminder
     */
    public void start(boolean notify) {
        if (scanning) {
            return;
        }
        scanning = true;
        long junkSize = 0;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                junkSize = scan(Environment.getExternalStorageDirectory(), 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                try {
                    database.close();
                } catch (Throwable ignored) {
                }
                database = null;
            }
            scanning = false;
        }
        if (background && notify) {
            CleanReminderManager.notifyJunkSize(junkSize);
            CleanReminderManager.remindClean(junkSize);
            CleanReminderManager.updateScanTime();
        }
    }

    public boolean isScanning() {
        return scanning;
    }

    private long scan(File dir, int depth) {
        if (dir == null || depth > MAX_DEPTH) {
            return 0;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        long size = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                if (".thumbnails".equalsIgnoreCase(file.getName())) {
                    size += sizeOf(file);
                } else if (!file.getName().startsWith(".")) {
                    size += scan(file, depth + 1);
                }
            } else if (isJunkFile(file)) {
                size += file.length();
            }
        }
        return size;
    }

    private boolean isJunkFile(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        if (name.endsWith(".log") || name.endsWith(".tmp") || name.endsWith(".temp")) {
            return true;
        }
        return name.endsWith(".apk") && isInstalledApk(file);
    }

    /**
     * True when the APK's app is installed in the same or a newer version.
     */
    private boolean isInstalledApk(File apk) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), 0);
            if (archive == null) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(archive.packageName, 0);
            return installed.versionCode >= archive.versionCode;
        } catch (Throwable e) {
            return false;
        }
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
