package com.melrevik.os.usagereport.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO of the USAGE_REPORT table, keyed by the autoincrement _id column.
 */
public class UsageReportDao extends AbstractDao<UsageReport, Long> {

    public static final String TABLENAME = "USAGE_REPORT";

    /**
     * Properties of entity UsageReport. Each ordinal is the column position.
     */
    public static class Properties {
        public final static Property ReportId = new Property(0, Long.class, "reportId", true, "_id");
        public final static Property StartTime = new Property(1, Long.class, "startTime", false, "START_TIME");
        public final static Property PackageName = new Property(2, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Duration = new Property(3, Long.class, "duration", false, "DURATION");
        public final static Property VersionName = new Property(4, String.class, "versionName", false, "VERSION_NAME");
        public final static Property VersionCode = new Property(5, Integer.class, "versionCode", false, "VERSION_CODE");
        public final static Property ForegroundTime = new Property(6, Long.class, "foregroundTime", false, "FOREGROUND_TIME");
        public final static Property BackgroundTime = new Property(7, Long.class, "backgroundTime", false, "BACKGROUND_TIME");
        public final static Property Category = new Property(8, String.class, "category", false, "CATEGORY");
        public final static Property LaunchCount = new Property(9, Long.class, "launchCount", false, "LAUNCH_COUNT");
        public final static Property LastUsed = new Property(10, Long.class, "lastUsed", false, "LAST_USED");
        public final static Property MobileBytes = new Property(11, Long.class, "mobileBytes", false, "MOBILE_BYTES");
        public final static Property WifiBytes = new Property(12, Long.class, "wifiBytes", false, "WIFI_BYTES");
        public final static Property TotalBytes = new Property(13, Long.class, "totalBytes", false, "TOTAL_BYTES");
    }

    public UsageReportDao(DaoConfig config) {
        super(config);
    }

    public UsageReportDao(DaoConfig config, UsageReportDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USAGE_REPORT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: reportId
                "\"START_TIME\" INTEGER ," + // 1: startTime
                "\"PACKAGE_NAME\" TEXT ," + // 2: packageName
                "\"DURATION\" INTEGER ," + // 3: duration
                "\"VERSION_NAME\" TEXT ," + // 4: versionName
                "\"VERSION_CODE\" INTEGER ," + // 5: versionCode
                "\"FOREGROUND_TIME\" INTEGER ," + // 6: foregroundTime
                "\"BACKGROUND_TIME\" INTEGER ," + // 7: backgroundTime
                "\"CATEGORY\" TEXT ," + // 8: category
                "\"LAUNCH_COUNT\" INTEGER ," + // 9: launchCount
                "\"LAST_USED\" INTEGER ," + // 10: lastUsed
                "\"MOBILE_BYTES\" INTEGER ," + // 11: mobileBytes
                "\"WIFI_BYTES\" INTEGER ," + // 12: wifiBytes
                "\"TOTAL_BYTES\" INTEGER);"); // 13: totalBytes
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USAGE_REPORT\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UsageReport entity) {
        // Null fields stay unbound, which stores SQL NULL.
        stmt.clearBindings();
        Long reportId = entity.getReportId();
        if (reportId != null) {
            stmt.bindLong(1, reportId);
        }
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(2, startTime);
        }
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(4, duration);
        }
        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(5, versionName);
        }
        Integer versionCode = entity.getVersionCode();
        if (versionCode != null) {
            stmt.bindLong(6, versionCode);
        }
        Long foregroundTime = entity.getForegroundTime();
        if (foregroundTime != null) {
            stmt.bindLong(7, foregroundTime);
        }
        Long backgroundTime = entity.getBackgroundTime();
        if (backgroundTime != null) {
            stmt.bindLong(8, backgroundTime);
        }
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(9, category);
        }
        Long launchCount = entity.getLaunchCount();
        if (launchCount != null) {
            stmt.bindLong(10, launchCount);
        }
        Long lastUsed = entity.getLastUsed();
        if (lastUsed != null) {
            stmt.bindLong(11, lastUsed);
        }
        Long mobileBytes = entity.getMobileBytes();
        if (mobileBytes != null) {
            stmt.bindLong(12, mobileBytes);
        }
        Long wifiBytes = entity.getWifiBytes();
        if (wifiBytes != null) {
            stmt.bindLong(13, wifiBytes);
        }
        Long totalBytes = entity.getTotalBytes();
        if (totalBytes != null) {
            stmt.bindLong(14, totalBytes);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UsageReport entity) {
        // Null fields stay unbound, which stores SQL NULL.
        stmt.clearBindings();
        Long reportId = entity.getReportId();
        if (reportId != null) {
            stmt.bindLong(1, reportId);
        }
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(2, startTime);
        }
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(4, duration);
        }
        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(5, versionName);
        }
        Integer versionCode = entity.getVersionCode();
        if (versionCode != null) {
            stmt.bindLong(6, versionCode);
        }
        Long foregroundTime = entity.getForegroundTime();
        if (foregroundTime != null) {
            stmt.bindLong(7, foregroundTime);
        }
        Long backgroundTime = entity.getBackgroundTime();
        if (backgroundTime != null) {
            stmt.bindLong(8, backgroundTime);
        }
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(9, category);
        }
        Long launchCount = entity.getLaunchCount();
        if (launchCount != null) {
            stmt.bindLong(10, launchCount);
        }
        Long lastUsed = entity.getLastUsed();
        if (lastUsed != null) {
            stmt.bindLong(11, lastUsed);
        }
        Long mobileBytes = entity.getMobileBytes();
        if (mobileBytes != null) {
            stmt.bindLong(12, mobileBytes);
        }
        Long wifiBytes = entity.getWifiBytes();
        if (wifiBytes != null) {
            stmt.bindLong(13, wifiBytes);
        }
        Long totalBytes = entity.getTotalBytes();
        if (totalBytes != null) {
            stmt.bindLong(14, totalBytes);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UsageReport readEntity(Cursor cursor, int offset) {
        return new UsageReport(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // reportId
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // startTime
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // packageName
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // duration
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // versionName
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // versionCode
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // foregroundTime
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // backgroundTime
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // category
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // launchCount
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // lastUsed
                cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // mobileBytes
                cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // wifiBytes
                cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // totalBytes
        );
    }

    @Override
    public void readEntity(Cursor cursor, UsageReport entity, int offset) {
        entity.setReportId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPackageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDuration(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setVersionName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVersionCode(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setForegroundTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setBackgroundTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setCategory(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLaunchCount(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setLastUsed(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setMobileBytes(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setWifiBytes(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setTotalBytes(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
    }

    /**
     * Copies the rowid SQLite assigned into the entity.
     */
    @Override
    protected final Long updateKeyAfterInsert(UsageReport entity, long rowId) {
        entity.setReportId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UsageReport entity) {
        return entity != null ? entity.getReportId() : null;
    }

    @Override
    public boolean hasKey(UsageReport entity) {
        return entity.getReportId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
