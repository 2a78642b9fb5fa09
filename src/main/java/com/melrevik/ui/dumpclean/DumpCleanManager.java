package com.melrevik.ui.dumpclean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.rendador.CleanReminderManager;
import com.rendador.DeleteSelectedEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * Junk scan: adds up log and temporary files, thumbnail caches and APK files of apps that are
 * already installed in the same or a newer version on external storage. A background scan hands
 * the total to {@link CleanReminderManager}, which updates the resident view and the reminder and
 * schedules the next scan. The finds of the last scan are kept by kind for the junk clean screen,
 * and the total is stored for the manage tab's 清理垃圾 tile and the resident notification.
 */
public class DumpCleanManager {

    /**
     * Deepest directory level the scan descends to.
     */
    private static final int MAX_DEPTH = 6;

    /** Kind of find: log and temporary files. */
    public static final int KIND_LOG = 0;
    /** Kind of find: thumbnail cache folders. */
    public static final int KIND_THUMBNAILS = 1;
    /** Kind of find: APK files of apps installed in the same or a newer version. */
    public static final int KIND_INSTALLED_APK = 2;
    public static final int KIND_COUNT = 3;

    private static DumpCleanManager instance;

    private final Context context;
    private SQLiteDatabase database;
    private boolean background;
    private volatile boolean scanning;
    private final List<List<File>> finds = new ArrayList<>();
    private final long[] sizes = new long[KIND_COUNT];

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
     * Scans on the calling thread; a scan started meanwhile on another thread (the background
     * scan and the junk clean screen share the manager) waits for this one to end.
     *
     * @param notify whether a background scan reports its result to the reminder
     */
    public synchronized void start(boolean notify) {
        if (scanning) {
            return;
        }
        scanning = true;
        long junkSize = 0;
        finds.clear();
        for (int kind = 0; kind < KIND_COUNT; kind++) {
            finds.add(new ArrayList<File>());
            sizes[kind] = 0;
        }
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
        CleanPrefs.setLastCleanSize(context, junkSize);
        EventBus.getDefault().post(new DeleteSelectedEvent());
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
                    size += add(KIND_THUMBNAILS, file, sizeOf(file));
                } else if (!file.getName().startsWith(".")) {
                    size += scan(file, depth + 1);
                }
            } else {
                int kind = kindOf(file);
                if (kind >= 0) {
                    size += add(kind, file, file.length());
                }
            }
        }
        return size;
    }

    private long add(int kind, File file, long size) {
        finds.get(kind).add(file);
        sizes[kind] += size;
        return size;
    }

    /**
     * @return the kind of junk the file is, or -1 when it is none
     */
    private int kindOf(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        if (name.endsWith(".log") || name.endsWith(".tmp") || name.endsWith(".temp")) {
            return KIND_LOG;
        }
        return name.endsWith(".apk") && isInstalledApk(file) ? KIND_INSTALLED_APK : -1;
    }

    /**
     * @return the files and folders of the kind the last scan found
     */
    public List<File> getFinds(int kind) {
        return kind < finds.size() ? finds.get(kind) : new ArrayList<File>();
    }

    /**
     * @return the size of the kind's finds in the last scan
     */
    public long getSize(int kind) {
        return sizes[kind];
    }

    /**
     * Deletes the finds of the picked kinds and stores the junk that is left.
     *
     * @return the size freed
     */
    public synchronized long clean(boolean[] picked) {
        long cleaned = 0;
        long left = 0;
        for (int kind = 0; kind < KIND_COUNT; kind++) {
            if (!picked[kind]) {
                left += sizes[kind];
                continue;
            }
            for (File file : getFinds(kind)) {
                long size = sizeOf(file);
                if (FileDeleter.delete(file.getPath())) {
                    cleaned += size;
                    sizes[kind] -= size;
                }
            }
            left += sizes[kind];
        }
        CleanPrefs.setLastCleanSize(context, left);
        EventBus.getDefault().post(new DeleteSelectedEvent());
        return cleaned;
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
