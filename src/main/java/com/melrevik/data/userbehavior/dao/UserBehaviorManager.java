/*
 * Gives the app one lazily opened behaviors.db, along with the queries and writes it needs. Each
 * public method first makes sure initDatabase has run, through getDaoSession or isDaoReady, and
 * returns null or does nothing when the database cannot be opened. Reads build their greenDAO
 * query once, keep it in a field and rebind only the parameter values on each call. Writes queue a
 * lookup-then-change job in a transaction on an async session. Caught exceptions are printed and
 * reported through reset.
 */
package com.melrevik.data.userbehavior.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melrevik.R;
import com.melrevik.os.AppContext;
import com.melrevik.os.BaseHelper;
import com.galdetix.magician.tinker.Tinker;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.LazyList;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * The helper class to handle database operation.
 * This class has two roles:
 * <p>
 * The first role is CRUD, it provides public query and save methods for user behaviors.
 * Query methods are {@link #findBehaviors(UserBehavior)} and {@link #findBySpecialTime(long)},
 * insert operation is executed with {@link #saveBehavior(UserBehavior)}.
 * <p>
 * The second role is exception handling, {@link #reset()} sets a message resource
 * for database errors.
 *
 * @see BaseHelper
 */
public class UserBehaviorManager extends BaseHelper {

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and JVM class
     * initialization makes that happen once even across threads.
     */
    private static class SingletonHolder {

        private static UserBehaviorManager instance = new UserBehaviorManager();
    }

    public static UserBehaviorManager getInstance() {
        return SingletonHolder.instance;
    }

    private UserBehaviorManager() {
    }

    private BehaviorDbHelper devOpenHelper;
    private UserBehaviorDaoMaster daoMaster;
    private UserBehaviorDaoSession daoSession;
    private UserBehaviorDao userBehaviorDao;
    private Query<UserBehavior> queryByPackageAndType;
    private Query<UserBehavior> queryBySpecialTime;
    private Query<UserBehavior> queryByIdAndSpecialTime;

    /**
     * The helper is kept across calls, but the master, session and DAO are assigned only after a
     * writable database is obtained. A failed open therefore leaves them null, and the next call
     * tries again.
     */
    private void initDatabase() {
        if (devOpenHelper == null) {
            devOpenHelper = new BehaviorDbHelper(AppContext.AppContext(), "behaviors.db");
        }
        Database db;
        try {
            db = devOpenHelper.getWritableDb();
        } catch (Exception e) {
            reset();
            e.printStackTrace();
            return;
        }
        daoMaster = new UserBehaviorDaoMaster(db);
        daoSession = daoMaster.newSession();
        userBehaviorDao = daoSession.getUserBehaviorDao();
    }

    public UserBehaviorDaoSession getDaoSession() {
        if (daoSession == null) {
            initDatabase();
        }
        return daoSession;
    }

    /**
     * Saves the behavior into the database. If a behavior with the same package name and time type
     * exists, it is ignored and not updated, otherwise a new one is inserted.
     */
    public void saveBehavior(@NonNull final UserBehavior behavior) {
        if (daoSession == null) {
            getDaoSession();
            if (daoSession == null) {
                return;
            }
        }
        // Both columns of the unique index are required; this check sits outside the try, so the
        // exception reaches the caller instead of going to reset.
        if (TextUtils.isEmpty(behavior.getPackageName()) || behavior.getTimeType() == null) {
            throw new IllegalArgumentException("Database index is illegal!");
        }
        try {
            // The job runs later, in one transaction on the async session's thread, so this method
            // returns before the lookup and insert happen.
            daoSession.startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    LazyList<UserBehavior> behaviors = findBehaviors(behavior);
                    try {
                        // A row is written only when no row has this package and time type, which
                        // also keeps the insert within the unique index; an existing row is never
                        // updated.
                        if ((behaviors == null || behaviors.size() == 0) && unboxLongOrZero(behavior.getSpecialTime()) > 0) {
                            //只有有真实的特殊时间才存入数据库
                            userBehaviorDao.insert(behavior);
                        }
                    } catch (Exception e) {
                        reset();
                        e.printStackTrace();
                    } finally {
                        if (behaviors != null) {
                            behaviors.close();
                        }
                    }
                }
            });
        } catch (Exception e) {
            reset();
            e.printStackTrace();
        }
    }

    /**
     * Finds behaviors with the same package name and time type.
     */
    public LazyList<UserBehavior> findBehaviors(@NonNull UserBehavior behavior) {
        LazyList<UserBehavior> behaviorRecords = null;
        try {
            String packageName = behavior.getPackageName();
            Long timeType = behavior.getTimeType();
            // The query is built once with the first call's values. Later calls keep its shape and
            // replace the values through setParameter, where index 0 is the package name and index
            // 1 the time type, matching the condition order.
            if (queryByPackageAndType == null) {
                if (isDaoReady()) {
                    QueryBuilder<UserBehavior> qb = userBehaviorDao.queryBuilder();
                    queryByPackageAndType = qb
                            .where(qb.and(
                                    UserBehaviorDao.Properties.PackageName.eq(packageName),
                                    UserBehaviorDao.Properties.TimeType.eq(timeType)))
                            .build();
                }
            }
            if (queryByPackageAndType != null) {
                // forCurrentThread is needed because a greenDAO query instance belongs to one
                // thread, and this method also runs on the async thread from saveBehavior.
                behaviorRecords = queryByPackageAndType
                        .forCurrentThread()
                        .setParameter(0, packageName)
                        .setParameter(1, timeType)
                        .listLazy();
            }
        } catch (Exception e) {
            reset();
            e.printStackTrace();
        }
        // Null means the DAO was not ready or the query failed; a non-null list holds a cursor the
        // caller must close.
        return behaviorRecords;
    }
    /**
     * 查询所有应该在该时间触发的App.
     */
    public LazyList<UserBehavior> findBySpecialTime(long specialTime) {
        LazyList<UserBehavior> behaviorRecords = null;
        try {
            // Parameter 0 is the fixed lower bound 0, so only parameter 1 changes per call. With
            // specialTime 500, for example, the list holds rows whose SPECIAL_TIME is above 0 and
            // at most 500.
            if (queryBySpecialTime == null ) {
                if (isDaoReady()) {
                    QueryBuilder<UserBehavior> qb = userBehaviorDao.queryBuilder();
                    queryBySpecialTime = qb
                            .where(qb.and(
                                    UserBehaviorDao.Properties.SpecialTime.gt(0),
                                    UserBehaviorDao.Properties.SpecialTime.le(specialTime)))
                            .build();
                }
            }
            if (queryBySpecialTime != null) {
                behaviorRecords = queryBySpecialTime
                        .forCurrentThread()
                        .setParameter(1, specialTime)
                        .listLazy();
            }
        } catch (Exception e) {
            reset();
            e.printStackTrace();
        }
        return behaviorRecords;
    }
    /**
     * 查询所有应该在该时间触发的App.
     */
    public LazyList<UserBehavior> findByIdAndSpecialTime(Long id, long specialTime) {
        // The id is matched against TIME_TYPE, not the row key. For example, id 2 with specialTime
        // 500 lists rows of time type 2 with SPECIAL_TIME above 0 and at most 500, while id 4
        // returns null without touching the database.
        long idValue = unboxLongOrZero(id);
        // only time types 1, 2 and 3 are queried
        if (idValue != 1 && idValue != 2 && idValue != 3) {
            return null;
        }
        LazyList<UserBehavior> behaviorRecords = null;
        try {
            if (queryByIdAndSpecialTime == null ) {
                if (isDaoReady()) {
                    QueryBuilder<UserBehavior> qb = userBehaviorDao.queryBuilder();
                    queryByIdAndSpecialTime = qb
                            .where(qb.and(
                                    UserBehaviorDao.Properties.SpecialTime.gt(0),
                                    UserBehaviorDao.Properties.SpecialTime.le(specialTime),
                                    UserBehaviorDao.Properties.TimeType.eq(id)))
                            .build();
                }
            }
            if (queryByIdAndSpecialTime != null) {
                // Parameters follow the condition order: 0 is the fixed 0, 1 is the upper time
                // bound and 2 is the time type.
                behaviorRecords = queryByIdAndSpecialTime
                        .forCurrentThread()
                        .setParameter(1, specialTime)
                        .setParameter(2, id)
                        .listLazy();
            }
        } catch (Exception e) {
            reset();
            e.printStackTrace();
        }
        return behaviorRecords;
    }

    /**
     * 删除整条记录
     */
    public void deleteBySpecialTime(long specialTime) {
        if (daoSession == null) {
            getDaoSession();
            if (daoSession == null) {
                return;
            }
        }
        try {
            // As in saveBehavior, the find and the deletes run later in one async transaction,
            // removing each row with SPECIAL_TIME above 0 and at most specialTime.
            daoSession.startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    LazyList<UserBehavior> behaviors = findBySpecialTime(specialTime);
                    if (behaviors == null) {
                        return;
                    }
                    try {
                        for (int i = 0; i < behaviors.size(); i++) {
                            // Each entity is loaded from the lazy list's cursor, which the finally
                            // block closes after the loop ends or an error stops it.
                            UserBehavior userBehavior = behaviors.get(i);
                            userBehaviorDao.delete(userBehavior);
                        }
                    }catch (Exception e) {
                        reset();
                        e.printStackTrace();
                    }finally {
                        behaviors.close();
                    }
                }
            });
        } catch (Exception e) {
            reset();
            e.printStackTrace();
        }
    }

    /**
     * Opens the database on demand, so the query methods work even if getDaoSession was never
     * called.
     */
    private boolean isDaoReady() {
        if (userBehaviorDao != null) {
            return true;
        }
        initDatabase();
        return userBehaviorDao != null;
    }

    /**
     * Default exception handling of all database operations.
     */
    @Override
    public void reset() {
        super.setMessageRes(R.string.user_behavior_database_exception);
    }

    private static class BehaviorDbHelper extends UserBehaviorDaoMaster.UserBehaviorDevOpenHelper {

        BehaviorDbHelper(Context context, String name) {
            this(context, name, null);
        }

        BehaviorDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            super.onUpgrade(db, oldVersion, newVersion);
            Tinker.getInstance().getLoadReporter()
                    .onDbDowngradeError("behaviors.db", oldVersion, newVersion);
        }

    }
}
