package com.melrevik.os.download.dao.extra;

import android.content.Context;

import com.melrevik.os.AppContext;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.LazyList;

/**
 * Singleton over the database of extra download facts. The database opens on first use; when it
 * cannot be opened the finders return null.
 */
public class ExtraDaoManager {

    private static final String DB_NAME = "download_extra.db";
    private static final int SCHEMA_VERSION = 1;

    private static final ExtraDaoManager instance = new ExtraDaoManager();

    private ExtraRecordDao extraDao;

    private ExtraDaoManager() {
    }

    public static ExtraDaoManager getInstance() {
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
            ExtraRecordDao.createTable(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            ExtraRecordDao.dropTable(db, true);
            onCreate(db);
        }
    }

    private synchronized ExtraRecordDao getExtraDao() {
        if (extraDao == null) {
            try {
                Database db = new OpenHelper(AppContext.getContext()).getWritableDb();
                DaoConfig config = new DaoConfig(db, ExtraRecordDao.class);
                config.initIdentityScope(IdentityScopeType.None);
                extraDao = new ExtraRecordDao(config);
            } catch (Throwable e) {
                e.printStackTrace();
                extraDao = null;
            }
        }
        return extraDao;
    }

    /**
     * The extra records of a download record, read lazily; the caller closes the list.
     */
    public LazyList<ExtraRecord> findByRecordId(int recordId) {
        ExtraRecordDao dao = getExtraDao();
        if (dao == null) {
            return null;
        }
        try {
            return dao.queryBuilder()
                    .where(ExtraRecordDao.Properties.RecordId.eq(recordId))
                    .listLazy();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
