package com.melrevik.os.download.logreport.dao;

import android.content.Context;
import android.text.TextUtils;

import com.melrevik.os.AppContext;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.LazyList;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton over the download log database. The database opens on first use; when it cannot be
 * opened the DAO stays null, writes are skipped and queries return null.
 */
public class LogReportDaoManager {

    private static final String DB_NAME = "download_log_report.db";
    private static final int SCHEMA_VERSION = 1;

    private static final LogReportDaoManager instance = new LogReportDaoManager();

    /**
     * One thread for {@link #runAsync(Runnable)}, so async work runs in order.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private DownloadReportDao reportDao;

    private LogReportDaoManager() {
    }

    public static LogReportDaoManager getInstance() {
        return instance;
    }

    /**
     * Drops and recreates the table whenever the schema version changes.
     */
    private static class OpenHelper extends DatabaseOpenHelper {
        OpenHelper(Context context) {
            super(context, DB_NAME, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            DownloadReportDao.createTable(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            DownloadReportDao.dropTable(db, true);
            onCreate(db);
        }
    }

    /**
     * The DAO, or null when the database cannot be opened.
     */
    public synchronized DownloadReportDao getReportDao() {
        if (reportDao == null) {
            try {
                Database db = new OpenHelper(AppContext.getContext()).getWritableDb();
                DaoConfig config = new DaoConfig(db, DownloadReportDao.class);
                config.initIdentityScope(IdentityScopeType.None);
                reportDao = new DownloadReportDao(config);
            } catch (Throwable e) {
                e.printStackTrace();
                reportDao = null;
            }
        }
        return reportDao;
    }

    /**
     * Runs work on the database thread.
     */
    public void runAsync(Runnable work) {
        worker.execute(work);
    }

    /**
     * Stores a new record.
     *
     * @return the new row id, or -1 when nothing was stored
     */
    public long insert(LogReportRecord record) {
        DownloadReportDao dao = getReportDao();
        if (dao == null || record == null) {
            return -1;
        }
        try {
            return dao.insert(record);
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Stores a new record; on success its record id holds the new row id.
     */
    public void save(LogReportRecord record) {
        insert(record);
    }

    /**
     * Writes back a stored record; records without an id are skipped.
     */
    public void update(LogReportRecord record) {
        DownloadReportDao dao = getReportDao();
        if (dao == null || record == null || record.getRecordId() == null) {
            return;
        }
        try {
            dao.update(record);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The records stored under key, read lazily; the caller closes the list. Null for an empty
     * key or an unavailable database.
     */
    public LazyList<LogReportRecord> queryByKey(String key) {
        DownloadReportDao dao = getReportDao();
        if (dao == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            return dao.queryBuilder()
                    .where(DownloadReportDao.Properties.Key.eq(key))
                    .listLazy();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The records with the key and event type of template, read lazily; the caller closes the
     * list. Null when the template has no key or the database is unavailable.
     */
    public LazyList<LogReportRecord> query(LogReportRecord template) {
        DownloadReportDao dao = getReportDao();
        if (dao == null || template == null || TextUtils.isEmpty(template.getKey())) {
            return null;
        }
        try {
            return dao.queryBuilder()
                    .where(DownloadReportDao.Properties.Key.eq(template.getKey()),
                            template.getEventType() == null
                                    ? DownloadReportDao.Properties.EventType.isNull()
                                    : DownloadReportDao.Properties.EventType.eq(template.getEventType()))
                    .listLazy();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
