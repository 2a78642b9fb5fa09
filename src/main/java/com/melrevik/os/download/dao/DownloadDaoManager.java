package com.melrevik.os.download.dao;

import android.text.TextUtils;

import com.melrevik.os.AppContext;

import org.greenrobot.greendao.query.LazyList;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton over the downloads database. The database opens on first use and again after
 * {@link #closeAll()}; a failure to open leaves the DAO null, and the finders then return null.
 */
public class DownloadDaoManager {

    private static final String DB_NAME = "downloads.db";

    private static final DownloadDaoManager instance = new DownloadDaoManager();

    /**
     * One thread for writes handed over with {@link #post(Runnable)}, so they run in order.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    private DownloadsDaoMaster.DevOpenHelper openHelper;
    private DownloadsDaoSession daoSession;

    public static DownloadDaoManager getInstance() {
        return instance;
    }

    private DownloadDaoManager() {
    }

    /**
     * The DAO of the downloads table, or null when the database cannot be opened.
     */
    public synchronized DownloadsDao getDownloadsDao() {
        if (daoSession == null) {
            try {
                openHelper = new DownloadsDaoMaster.DevOpenHelper(AppContext.getContext(), DB_NAME, null);
                daoSession = new DownloadsDaoMaster(openHelper.getWritableDb()).newSession();
            } catch (Exception e) {
                e.printStackTrace();
                closeAll();
                return null;
            }
        }
        return daoSession.getDownloadsDao();
    }

    /**
     * Runs the work on the database thread.
     */
    public void post(Runnable work) {
        writer.execute(work);
    }

    public synchronized DownloadRecord findById(long id) {
        DownloadsDao dao = getDownloadsDao();
        return dao == null ? null : dao.load(id);
    }

    /**
     * The records of the package, read lazily; the caller closes the list.
     */
    public synchronized LazyList<DownloadRecord> findByPackage(String packageName) {
        DownloadsDao dao = getDownloadsDao();
        if (dao == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        return dao.queryBuilder()
                .where(DownloadsDao.Properties.PackageName.eq(packageName))
                .listLazy();
    }

    /**
     * Every stored record, oldest first.
     */
    public synchronized List<DownloadRecord> loadAll() {
        DownloadsDao dao = getDownloadsDao();
        if (dao == null) {
            return Collections.emptyList();
        }
        return dao.queryBuilder().orderAsc(DownloadsDao.Properties.Id).list();
    }

    /**
     * Stores a new record and returns its id, or -1 when it could not be stored.
     */
    public synchronized long insertRecord(DownloadRecord record) {
        DownloadsDao dao = getDownloadsDao();
        if (dao == null || record == null) {
            return -1;
        }
        try {
            return dao.insert(record);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public synchronized void updateRecord(DownloadRecord record) {
        DownloadsDao dao = getDownloadsDao();
        if (dao == null || record == null || record.getId() == null) {
            return;
        }
        try {
            dao.update(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void removeDownload(Long id) {
        DownloadsDao dao = getDownloadsDao();
        if (dao == null || id == null) {
            return;
        }
        try {
            dao.deleteByKey(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the database; the next call opens it again.
     */
    public synchronized void closeAll() {
        if (daoSession != null) {
            daoSession.clear();
            daoSession = null;
        }
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
        }
    }

    /**
     * Closes the database when the app's main screen goes away.
     */
    public void destroy() {
        closeAll();
    }
}
