/*
 * Process-wide access point for the usage database. It opens the database lazily and offers
 * upsert, replace, update, delete and query operations, mostly keyed by package name. initDb
 * builds the open helper once, opens a writable database and creates the master, session and DAO.
 * The public methods call it when the session or DAO is missing, and they do nothing or return
 * null if opening still fails. Package writes and deletes are queued on an async session inside a
 * transaction, so they finish after the call returns, while update and the queries run on the
 * caller's thread. Caught exceptions are printed and followed by reset().
 */
package com.melrevik.ui.xingqiu.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melrevik.os.AppContext;
import com.melrevik.os.BaseHelper;
import com.galdetix.magician.tinker.Tinker;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.LazyList;
import org.greenrobot.greendao.query.Query;

import org.greenrobot.greendao.query.WhereCondition;

public class UsageDbManager extends BaseHelper {

    private DaoSession daoSession;
    private DaoMaster daoMaster;
    private UsageInfoDao usageInfoDao;
    private DaoMaster.DevOpenHelper helper;
    private Query<UsageInfo> packageQuery;
    private Query<UsageInfo> conditionQuery;

    private static class InstanceHolder {
        /**
         * The JVM creates this once, when getInstance first touches the holder class.
         */
        private static UsageDbManager instance = new UsageDbManager();
    }

    private UsageDbManager() {

    }

    public static UsageDbManager getInstance() {
        return InstanceHolder.instance;
    }

    private void initDb() {
        // The helper survives failed opens, so later calls retry only the open.
        if (helper == null) {
            helper = new TrackedOpenHelper(AppContext.getContext(), "usages.db");
        }
        Database sqLiteDatabase;
        try {
            // Opening can create or upgrade the schema and can throw; the DAO fields are then left
            // unassigned, so callers see a null session or DAO.
            sqLiteDatabase = helper.getWritableDb();
        } catch (Exception e) {
            reset();
            e.printStackTrace();
            return;
        }
        daoMaster = new DaoMaster(sqLiteDatabase);
        daoSession = daoMaster.newSession();
        usageInfoDao = daoSession.getUsageInfoDao();
    }

    /**
     * 判断是否已经初始化成功
     */
    private boolean isReady() {
        // Retries initialization on every call while the DAO is missing, so a later call can
        // succeed after an earlier open failed.
        if (usageInfoDao == null) {
            initDb();
            return usageInfoDao != null;
        }
        return true;
    }

    /**
     * 更新流量记录
     */
    public void upsertByPackage(final UsageInfo usageInfo) {
        // Runs before the null check so that the first call can open the database; if opening
        // fails, the method returns without writing.
        if (daoSession == null) {
            initDb();
        }
        if (usageInfo == null || TextUtils.isEmpty(usageInfo.getPackageName()) || daoSession == null) {
            return;
        }
        try {
            // The runnable runs on the async session's worker. Failures of the lookup and the
            // write are handled inside run, and the outer catch only covers queuing.
            daoSession.startAsyncSession().runInTx(new Runnable() {

                @Override
                public void run() {
                    LazyList<UsageInfo> usageInfos = null;
                    try {
                        // Looked up inside the transaction, so the read and the write it decides
                        // on belong to one transaction.
                        usageInfos = queryByPackage(usageInfo.getPackageName());
                        if (isReady()) {
                            // Update
                            if (usageInfos != null && usageInfos.size() > 0) {
                                // Null traffic counts as 0. The value is added to each matching
                                // row's traffic: rows holding 50 and 80 become 80 and 110 when 30
                                // is passed.
                                long trafficSum = unboxLongOrZero(usageInfo.getTraffic());
                                int size = usageInfos.size();
                                for (int index = 0; index < size; index++) {
                                    UsageInfo existingUsageInfo = usageInfos.get(index);
                                    existingUsageInfo.setTraffic(
                                            unboxLongOrZero(existingUsageInfo.getTraffic()) + trafficSum);
                                    usageInfoDao.updateInTx(new UsageInfo[]{existingUsageInfo});
                                }
                            }
                            // Insert
                            else {
                                // No row exists for the package yet, so the passed object itself
                                // is inserted.
                                usageInfoDao.insertInTx(new UsageInfo[]{usageInfo});
                            }
                        }
                    } catch (Throwable e) {
                        reset();
                        e.printStackTrace();
                    } finally {
                        if (usageInfos != null) {
                            // The lazy list holds an open cursor, so it is closed whether the
                            // write succeeded or threw.
                            usageInfos.close();
                        }
                    }

                }
            });
        } catch (Throwable e) {
            reset();
            e.printStackTrace();
        }

    }

    /**
     * 替换流量记录
     */
    public void replaceByPackage(final UsageInfo usageInfo) {
        if (daoSession == null) {
            initDb();
        }
        if (usageInfo == null || TextUtils.isEmpty(usageInfo.getPackageName()) || daoSession == null) {
            return;
        }
        try {
            daoSession.startAsyncSession().runInTx(new Runnable() {

                @Override
                public void run() {
                    LazyList<UsageInfo> usageInfos = null;
                    try {
                        usageInfos = queryByPackage(usageInfo.getPackageName());
                        if (isReady()) {
                            // Update
                            if (usageInfos != null && usageInfos.size() > 0) {
                                int size = usageInfos.size();
                                for (int index = 0; index < size; index++) {
                                    UsageInfo existingUsageInfo = usageInfos.get(index);
                                    // The passed object takes each matching row's id in turn and
                                    // is written under it: with rows 4 and 7, both rows get its
                                    // values and the object ends up holding id 7.
                                    usageInfo.setId(existingUsageInfo.getId());
                                    usageInfoDao.updateInTx(new UsageInfo[]{usageInfo});
                                }
                            }
                            // Insert
                            else {
                                usageInfoDao.insertInTx(new UsageInfo[]{usageInfo});
                            }
                        }
                    } catch (Throwable e) {
                        reset();
                        e.printStackTrace();
                    } finally {
                        if (usageInfos != null) {
                            usageInfos.close();
                        }
                    }

                }
            });
        } catch (Throwable e) {
            reset();
            e.printStackTrace();
        }

    }

    /**
     * 更新流量数据
     */
    public void update(UsageInfo usageInfo) {
        if (daoSession == null) {
            initDb();
        }
        // An entity without a key is ignored; unlike the package writes, this update runs on the
        // caller's thread.
        if (usageInfo == null || usageInfo.getId() == null) {
            return;
        }
        try {
            if (isReady()) {
                usageInfoDao.updateInTx(new UsageInfo[]{usageInfo});
            }
        } catch (Throwable e) {
            reset();
            e.printStackTrace();
        }

    }

    /**
     * Delete by ids
     */
    public void deleteByIds(@NonNull final Long... ids) {
        try {
            if (daoSession == null) {
                initDb();
            }
            // Queued on the async session like the package writes, so the deletion happens after
            // this method returns.
            daoSession.startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isReady()) {
                            usageInfoDao.deleteByKeyInTx(ids);
                        }
                    } catch (Throwable e) {
                        reset();
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            reset();
            e.printStackTrace();
        }

    }

    /**
     * 根据包名查询
     */
    public LazyList<UsageInfo> queryByPackage(@NonNull String pkg) {
        LazyList<UsageInfo> result = null;
        try {
            // The query is compiled once with the first package name; later calls reuse it and
            // only rebind parameter 0.
            if (packageQuery == null && isReady()) {
                packageQuery = usageInfoDao.queryBuilder()
                        .where(UsageInfoDao.Properties.PackageName.eq(pkg))
                        .build();
            }
            if (packageQuery != null) {
                // forCurrentThread gives a query instance owned by this thread, so rebinding here
                // does not disturb a copy on another thread such as the async worker. The caller
                // must close the returned lazy list; null means the database is not ready or the
                // lookup failed.
                result = packageQuery.forCurrentThread().setParameter(0, pkg).listLazy();
            }
        } catch (Throwable e) {
            super.reset();
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据条件查询
     */
    public LazyList<UsageInfo> queryByCondition(@NonNull WhereCondition condition) {
        LazyList<UsageInfo> result = null;
        try {
            if (isReady()) {
                // Unlike the package query, a new query is built for every condition, and the
                // latest one is kept in conditionQuery.
                Query<UsageInfo> query = usageInfoDao.queryBuilder()
                        .where(condition)
                        .build();
                conditionQuery = query;
                // The caller owns the returned lazy list and must close it; the result is null
                // when the database is not ready or the query failed.
                result = query.forCurrentThread().listLazy();
            }
        } catch (Throwable e) {
            reset();
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Keeps the drop-and-recreate upgrade behaviour and also applies it when the stored version is
     * newer than the schema.
     */
    private static class TrackedOpenHelper extends DaoMaster.DevOpenHelper {
        TrackedOpenHelper(Context context, String name) {
            this(context, name, null);
        }

        TrackedOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, name, cursorFactory);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // SQLiteOpenHelper's default onDowngrade throws. Here a downgrade drops and recreates
            // every table, so stored rows are lost, and then the load reporter receives the
            // database name and both versions.
            super.onUpgrade(db, oldVersion, newVersion);
            Tinker.getInstance().getLoadReporter().onDbDowngradeError(
                    "usages.db",
                    oldVersion,
                    newVersion
            );
        }
    }
}
