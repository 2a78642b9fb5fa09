/*
 * Singleton that writes and reads UsageReport rows in usage_report.db. Each public call lazily
 * opens the database and builds the session through isSessionReady or isDaoReady. Writes run as
 * transactions on a greenDAO async session, so they return before the data is stored. Reads run on
 * the calling thread through queries cached in fields. Any Throwable calls reset() and is
 * otherwise swallowed, so failures show only as skipped writes or null results.
 */
package com.melrevik.os.usagereport.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melrevik.os.AppContext;
import com.melrevik.os.BaseHelper;
import com.galdetix.magician.tinker.Tinker;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.LazyList;

import java.util.List;

public class UsageReportManager extends BaseHelper {

    private UsageReportDaoSession daoSession;
    private UsageReportDao usageReportDao;

    private UsageReportDaoMaster.DevOpenHelper devOpenHelper;

    /**
     * Each query is built once and reused; forCurrentThread gives a per-thread copy, so parameters
     * bound on one thread do not disturb another.
     */
    private Query<UsageReport> allReportsQuery;
    private Query<UsageReport> reportByIdQuery;
    private Query<UsageReport> reportByKeyQuery;

    /**
     * Extends DevOpenHelper so that a downgrade is handled the same way as an upgrade instead of
     * failing the open.
     */
    private static class DbHelper extends UsageReportDaoMaster.DevOpenHelper {
        DbHelper(Context context, String name) {
            this(context, name, null);
        }

        DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // This routes to the Database-based onUpgrade, which drops and recreates the table
            // before the downgrade is reported through Tinker's load reporter.
            super.onUpgrade(db, oldVersion, newVersion);
            Tinker.getInstance().getLoadReporter().onDbDowngradeError("usage_report.db", oldVersion, newVersion);
        }
    }

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialisation makes that creation happen once across threads.
     */
    private static class InstanceHolder {
        private static UsageReportManager instance = new UsageReportManager();
    }

    public static UsageReportManager getInstance() {
        return InstanceHolder.instance;
    }

    private UsageReportManager() {
    }

    public void saveReport(final UsageReport report) {
        // Rejects a null report, an empty package name or a non-positive duration before touching
        // the database.
        if (report == null || TextUtils.isEmpty(report.getPackageName()) || report.getDurationValue() <= 0 || !isSessionReady()) {
            return;
        }

        try {
            // runInTx queues the runnable on a background thread, so exceptions thrown inside it
            // reach only the inner catch, not this one.
            daoSession.startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Running the delete before the insert in the same transaction means the
                        // new report replaces the rows previously stored for that package.
                        saveReportByKey(report.getPackageName());
                        if (isDaoReady()) {
                            report.setStartTime(System.currentTimeMillis());
                            usageReportDao.insert(report);
                        }
                    } catch (Throwable ignored) {
                        reset();
                    }
                }
            });
        } catch (Throwable ignored) {
            reset();
        }
    }

    /**
     * Handles the reports already stored for this package name before a new one is saved.
     */
    private void saveReportByKey(String key) {
        if (TextUtils.isEmpty(key)) return;
        LazyList<UsageReport> list = null;
        try {
            list = loadReportByKey(key);
            if (list != null && list.size() > 0) {
                if (isDaoReady()) {
                    // Deletes every matching row in one transaction; the list is still open here
                    // and is closed in the finally block.
                    usageReportDao.deleteInTx(list);
                }
            }
        } catch (Throwable ignored) {
            reset();
        } finally {
            // A LazyList keeps its cursor open until closed, so closing it in finally releases the
            // cursor even after a failure.
            if (list != null) list.close();
        }
    }

    private LazyList<UsageReport> loadReportByKey(String key) {
        if (TextUtils.isEmpty(key)) return null;

        LazyList<UsageReport> list = null;
        try {
            // The query is compiled with the first key seen, and setParameter(0, key) rebinds it
            // on each call, so one query serves every package.
            if (reportByKeyQuery == null && isDaoReady()) {
                reportByKeyQuery = usageReportDao.queryBuilder().where(
                        UsageReportDao.Properties.PackageName.eq(key)).build();
            }
            if (reportByKeyQuery != null) {
                // The result is null for an empty key, an unready DAO or a failure, and the caller
                // must close a non-null list.
                list = reportByKeyQuery.forCurrentThread().setParameter(0, key).listLazy();
            }
        } catch (Throwable ignored) {
            reset();
        }
        return list;
    }

    public void updateReport(final UsageReport report) {
        // Only reports with a reportId are passed on to updateInTx.
        if (report == null || report.getReportId() == null || !isSessionReady()) {
            return;
        }

        try {
            daoSession.startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isDaoReady()) {
                            usageReportDao.updateInTx(new UsageReport[]{report});
                        }
                    } catch (Throwable ignored) {
                        reset();
                    }
                }
            });
        } catch (Throwable ignored) {
            reset();
        }
    }

    public void saveReports(final List<UsageReport> reports) {
        if (reports == null || reports.size() <= 0 || !isSessionReady()) {
            return;
        }

        try {
            daoSession.startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isDaoReady()) {
                            // Unlike saveReport, this neither deletes stored rows per package nor
                            // stamps startTime; rows with existing keys are replaced and the rest
                            // are inserted.
                            usageReportDao.insertOrReplaceInTx(reports);
                        }
                    } catch (Throwable ignored) {
                        reset();
                    }
                }
            });
        } catch (Throwable ignored) {
            reset();
        }
    }

    public void deleteReports(final List<Long> ids) {
        if (ids == null || ids.size() <= 0 || !isSessionReady()) {
            return;
        }

        try {
            daoSession.startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isDaoReady()) {
                            usageReportDao.deleteByKeyInTx(ids);
                        }
                    } catch (Throwable ignored) {
                        reset();
                    }
                }
            });
        } catch (Throwable ignored) {
            reset();
        }
    }

    /**
     * Returns an open LazyList over every row that the caller must close, or null when the DAO
     * cannot be initialised or the query fails.
     */
    public LazyList<UsageReport> loadAllReports() {
        LazyList<UsageReport> list = null;

        try {
            if (allReportsQuery == null && isDaoReady()) {
                allReportsQuery = usageReportDao.queryBuilder().build();
            }
            if (allReportsQuery != null) {
                list = allReportsQuery.forCurrentThread().listLazy();
            }
        } catch (Throwable ignored) {
            reset();
        }

        return list;
    }

    /**
     * Matches rows whose ReportId equals the argument, sorts them by duration ascending and
     * returns the first, or null when there is no match or on failure.
     */
    public UsageReport loadReport(long packageId) {
        LazyList<UsageReport> list = null;

        try {
            if (reportByIdQuery == null && isDaoReady()) {
                reportByIdQuery = usageReportDao.queryBuilder().
                        where(UsageReportDao.Properties.ReportId.eq(packageId)).
                        orderAsc(UsageReportDao.Properties.Duration).build();
            }
            if (reportByIdQuery != null) {
                // This rebinds the cached query's only parameter, as loadReportByKey does.
                list = reportByIdQuery.forCurrentThread().setParameter(0, packageId).listLazy();
            }

            if (list != null && list.size() > 0) {
                // The entity is loaded here before the finally block closes the list, so the
                // returned object stays usable.
                return list.get(0);
            }
        } catch (Throwable ignored) {
            reset();
        } finally {
            if (list != null) list.close();
        }

        return null;
    }

    /**
     * A null session triggers initSession on every call, so a failed open is retried the next time
     * any method runs.
     */
    private boolean isSessionReady() {
        if (daoSession == null) {
            initSession();
        }
        return (daoSession != null);
    }

    private void initSession() {
        if (devOpenHelper == null) {
            // The helper is created once and kept even when opening later fails, so retries reuse
            // the same helper.
            devOpenHelper = new DbHelper(AppContext.getContext(), "usage_report.db");
        }

        Database db;
        try {
            // Opening may create, upgrade or downgrade the database file; if it throws, reset runs
            // and daoSession stays null, so callers skip their work.
            db = devOpenHelper.getWritableDb();
        } catch (Throwable ignored) {
            reset();
            return;
        }

        UsageReportDaoMaster daoMaster = new UsageReportDaoMaster(db);
        daoSession = daoMaster.newSession();
        usageReportDao = daoSession.getUsageReportDao();
    }

    /**
     * Checks the DAO rather than the session, so work inside queued transactions retries
     * initSession whenever the DAO field is null.
     */
    private boolean isDaoReady() {
        if (usageReportDao == null) {
            initSession();
        }
        return (usageReportDao != null);
    }
}
