/*
 * Keeps a record of downloaded packages in the download_pointtask.db SQLite database, and runs
 * TaskType.TYPE_INSTALL through the user manager the first time a download is recorded. A
 * singleton opens the database when first needed through initialize. Each query or insert path
 * calls reset and gives up when the database throws. recordTask checks its inputs, then in an
 * async transaction skips the download if its id is already stored or if the package has a row
 * added at or after the current time; otherwise it runs the task and inserts a row.
 */
package com.melrevik.os.download.pointtask;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.melrevik.os.AppContext;
import com.melrevik.os.BaseHelper;
import com.melrevik.os.hotpatch.MarketApplicationLike;
import com.melrevik.ui.usercenter.manager.TaskType;
import com.melrevik.util.AppParamUtil;
import com.melrevik.util.DateUtil2;
import com.galdetix.magician.tinker.Tinker;
import com.rendador.AppComponent;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.LazyList;

public class DownloadPointTaskManager extends BaseHelper {

    private DownloadPointTaskDaoMaster.DownloadPointTaskUpgradeHelper helper;
    private DownloadPointTaskDaoMaster daoMaster;
    private DownloadPointTaskDaoSession daoSession;

    private DownloadPointTaskDao dao;

    /**
     * Each query is built once with the values of its first call, and later calls reuse it with
     * fresh parameters.
     */
    private Query<DownloadPointTask> packageQuery;
    private Query<DownloadPointTask> downloadQuery;

    /**
     * INSTANCE is created when getInstance first loads this holder, and JVM class initialization
     * creates it only once, even when calls are concurrent.
     */
    private static class DownloadPointTaskManagerHolder{
        private static DownloadPointTaskManager INSTANCE = new DownloadPointTaskManager();
    }

    private DownloadPointTaskManager (){

    }

    public static DownloadPointTaskManager getInstance() {
        return DownloadPointTaskManagerHolder.INSTANCE;
    }

    public void initialize() {
        if(helper == null) {
            helper = new DownloadPointTaskSQLiteHelper(AppContext.getContext(), "download_pointtask.db");
        }

        // If opening fails, reset is called and daoMaster, daoSession and dao are left as they
        // were, which is null on a first attempt; callers check for that null.
        Database db;
        try {
            // Opening the writable database can create it or upgrade it through the helper's
            // onCreate or onUpgrade.
            db = helper.getWritableDb();
        } catch (Exception e) {
            reset();
            e.printStackTrace();
            return;
        }

        daoMaster = new DownloadPointTaskDaoMaster(db);
        daoSession = daoMaster.newSession();

        dao = daoSession.getDownloadPointTaskDao();
    }

    public DownloadPointTaskDaoSession getDaoSession() {
        // The session is null here if the database still could not be opened.
        if (daoSession == null){
            initialize();
        }
        return daoSession;
    }

    public void recordTask(final String softId, final long downloadId, final String packageName, int appid) {
        try {
            // softId must parse as a positive integer: "12" passes, "0" returns, and "abc" throws
            // NumberFormatException, which is caught below and also returns.
            if (TextUtils.isEmpty(softId) || Integer.parseInt(softId) <= 0) {
                return;
            }
        } catch (Exception e){
            e.printStackTrace();
            return ;
        }
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        byte[] appStandardId = AppParamUtil.toByteArray(appid);
        // No record is made when AppParamUtil's byte array for appid has 0x40 at index 0 and 0x4E
        // at index 3.
        if (appStandardId[0] == 0x40 && appStandardId[3] == 0x4E) {
            return;
        }
        // getDaoSession can still leave the session null, and in that case nothing is recorded.
        if (this.daoSession == null) {
            getDaoSession();
            if (this.daoSession == null)
                return;
        }
        try {
            // runInTx only queues the work on the async session, so the catch below sees errors
            // while queuing, not errors from the check or the insert.
            this.daoSession.startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                  // Locking on the manager makes the duplicate check and the insert one step, so
                  // two queued records cannot both pass the check before either inserts.
                  synchronized (DownloadPointTaskManager.this) {
                    long now = DateUtil2.getTime();
                    // A package counts as a match only if its ADD_TIME is at or after now, the
                    // time from DateUtil2.getTime, while new rows store System.currentTimeMillis.
                    if (!hasDownloadId(downloadId) && !hasPackageDownload(packageName , now)) {
                        AppComponent appComponent = MarketApplicationLike.getInstance().getAppComponent();
                        if (appComponent != null) {
                            // The install task runs before the insert and does not depend on
                            // whether the insert succeeds.
                            appComponent.getUserManager().executeTask(TaskType.TYPE_INSTALL , null);
                        }
                        DownloadPointTask pointTask = new DownloadPointTask();
                        pointTask.setSoftId(softId);
                        pointTask.setDownloadId(downloadId);
                        pointTask.setAddTime(System.currentTimeMillis());
                        pointTask.setPackageName(packageName);
                        dao.insert(pointTask);
                    }
                  }
                }
            });
        } catch (Exception e){
            reset();
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no DAO is available or when the query throws, after calling reset; callers
     * treat null as no match.
     */
    private LazyList<DownloadPointTask> queryByPackageAndDownload(String packageName, long addTime) {
        LazyList<DownloadPointTask> cursor = null;
        try {
            // The where-clause order fixes the parameter indexes: 0 is packageName and 1 is
            // addTime.
            if (null == packageQuery && ensureDao()){
                packageQuery = dao.queryBuilder()
                        .where(DownloadPointTaskDao.Properties.PackageName.eq(packageName), DownloadPointTaskDao.Properties.AddTime.ge(addTime))
                        .build();
            }
            if (null != packageQuery) {
                // forCurrentThread is used because a greenDAO Query belongs to the thread that
                // created it; it returns a copy for the calling thread.
                cursor = packageQuery.forCurrentThread().setParameter(0, packageName).setParameter(1, addTime)
                        .listLazy();
            }

        } catch (Exception e){
            reset();
            e.printStackTrace();
            return null;
        }
        return cursor;
    }

    /**
     * Same lazy build and null-on-failure rules as queryByPackageAndDownload, with parameter 0 as
     * the download id.
     */
    private LazyList<DownloadPointTask> queryByDownloadId(long downloadId) {
        LazyList<DownloadPointTask> cursor = null;
        try {
            if (null == downloadQuery && ensureDao()){
                downloadQuery = dao.queryBuilder()
                        .where(DownloadPointTaskDao.Properties.DownloadId.eq(downloadId))
                        .build();
            }
            if (null != downloadQuery) {
                cursor = downloadQuery.forCurrentThread().setParameter(0, downloadId)
                        .listLazy();
            }
        } catch (Exception e){
            reset();
            e.printStackTrace();
            return null;
        }
        return cursor;
    }

    /**
     * Inserts a point task into the database.
     */
    public void insertTask(@NonNull DownloadPointTask pointTask) {
        // Opens the session on demand like recordTask does, but inserts without any duplicate
        // check.
        if (daoSession == null) {
            getDaoSession();
            if (daoSession == null) {
                return;
            }
        }
        try {
            daoSession.startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Errors are caught inside the runnable, because the insert runs later and
                        // the outer catch only covers queuing.
                        dao.insert(pointTask);
                        // A failed SQLite insert gives a rowid of -1, which the DAO may have
                        // copied into id.
                        if (pointTask.getId().intValue() == -1) {
                            Log.d("DownloadManager", "couldn't insert into downloads database");
                        }
                    } catch (Exception e){
                        DownloadPointTaskManager.this.reset();
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            reset();
            e.printStackTrace();
        }
    }

    private boolean hasDownloadId(long downloadId) {
        LazyList<DownloadPointTask> cursor = queryByDownloadId(downloadId);
        // The lazy list holds an open cursor, so it is closed in finally even when the method
        // returns true.
        if(cursor != null) {
            try {
                if (cursor.size() > 0) return true;
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    private boolean hasPackageDownload(String packageName, long addTime) {

        // An empty package name counts as already recorded, so recordTask inserts nothing for it.
        if (TextUtils.isEmpty(packageName)) {
            return true;
        }
        LazyList<DownloadPointTask> cursor = queryByPackageAndDownload(packageName , addTime);
        if(cursor != null) {
            try {
                if (cursor.size() > 0) return true;
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Opens the database if needed; false makes the query builders skip, and their callers then
     * get null.
     */
    private boolean ensureDao() {
        if (dao == null) {
            initialize();
            if (dao == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Used by initialize. A database with a newer schema version than 2 is handed to the upgrade
     * path and also reported through Tinker's load reporter.
     */
    private static class DownloadPointTaskSQLiteHelper extends DownloadPointTaskDaoMaster.DownloadPointTaskUpgradeHelper {

        DownloadPointTaskSQLiteHelper(Context context, String name) {
            this(context, name, null);
        }

        DownloadPointTaskSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            super.onUpgrade(db, oldVersion, newVersion);
            Tinker.getInstance().getLoadReporter().onDbDowngradeError("download_pointtask.db", oldVersion, newVersion);
        }
    }
}
