/*
 * Maps DownloadPointTask objects to and from the DOWNLOAD_POINT_TASK SQLite table for greenDAO.
 * The Property ordinals 0–4 match the cursor offsets used when reading, and they are one less than
 * the statement bind indexes 1–5. Most operations first pass their arguments to AnimationUtil, and
 * when told to skip they do nothing or return a placeholder. The DAO is built by
 * DownloadPointTaskDaoSession, and its table is created and dropped through
 * DownloadPointTaskDaoMaster.
 */
package com.melrevik.os.download.pointtask;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rendador.AnimationUtil;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.Property;

/**
 * DAO for table "DOWNLOAD_POINT_TASK".
 */
public class DownloadPointTaskDao extends org.greenrobot.greendao.AbstractDao<DownloadPointTask, Long> {

    public static final String TABLENAME = "DOWNLOAD_POINT_TASK";

    /**
     * Properties of entity DownloadPointTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column position that readEntity adds to offset. Id is the primary
         * key and is stored in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SoftId = new Property(1, String.class, "soft_id", false, "SOFT_ID");
        public final static Property PackageName = new Property(2, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property DownloadId = new Property(3, Long.class, "downloadId", false, "DOWNLOAD_ID");
        public final static Property AddTime = new Property(4, Long.class, "addTime", false, "ADD_TIME");
    }

    public DownloadPointTaskDao(DaoConfig config, DownloadPointTaskDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        if (AnimationUtil.shouldSkip(db)) {
            return;
        }
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so the call does not
        // fail when the table already exists. With false, SQLite raises an error in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, an insert with a null id gets a new
        // rowid, and SQLite never reuses the rowid of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_POINT_TASK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SOFT_ID\" TEXT," + // 1: soft_id
                "\"PACKAGE_NAME\" TEXT," + // 2: packageName
                "\"DOWNLOAD_ID\" INTEGER," + // 3: downloadId
                "\"ADD_TIME\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        if (AnimationUtil.shouldSkip(db)) {
            return;
        }
        // IF EXISTS keeps the drop from failing on a database that lacks the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_POINT_TASK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadPointTask entity) {
        if (AnimationUtil.shouldSkip(stmt , entity)) {
            return;
        }
        // The statement is reused between entities, and a null field skips its bind. Without this
        // clear, the previous entity's value would stay in that slot instead of NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so the id with ordinal 0 goes to index 1 and addTime with
            // ordinal 4 goes to index 5.
            stmt.bindLong(1, id);
        }
 
        String softId = entity.getSoftId();
        if (softId != null) {
            stmt.bindString(2, softId);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }
 
        Long downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindLong(4, downloadId);
        }
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(5, addTime);
        }
    }

    /**
     * Binds the same values in the same slots as the DatabaseStatement version, for a plain
     * Android SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadPointTask entity) {
        if (AnimationUtil.shouldSkip(stmt,entity)) {
            return;
        }
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String softId = entity.getSoftId();
        if (softId != null) {
            stmt.bindString(2, softId);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }
 
        Long downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindLong(4, downloadId);
        }
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(5, addTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        if (AnimationUtil.shouldSkip(cursor)) {
            // The skip path returns 0 rather than null, without touching the cursor.
            return 0l;
        }
        // The offset lets the entity's columns start anywhere in the row; with offset 3, the key
        // is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadPointTask readEntity(Cursor cursor, int offset) {
        if (AnimationUtil.shouldSkip(cursor)) {
            // The skip path returns an entity whose fields are all null, rather than null itself.
            return new DownloadPointTask();
        }
        // Each column is tested with isNull first, because getLong turns NULL into 0; a NULL
        // DOWNLOAD_ID therefore becomes null, not 0L.
        DownloadPointTask entity = new DownloadPointTask(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // softId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // packageName
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // downloadId
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // addTime
        );
        return entity;
    }

    /**
     * Refills an existing entity in place, using the same column mapping as the readEntity that
     * builds a new one.
     */
    @Override
    public void readEntity(Cursor cursor, DownloadPointTask entity, int offset) {
        if (AnimationUtil.shouldSkip(cursor, entity)) {
            return;
        }
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSoftId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPackageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDownloadId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setAddTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(DownloadPointTask entity, long rowId) {
        // The rowid from the insert is copied into the entity only when shouldProceed allows it,
        // and it is returned either way.
        if(AnimationUtil.shouldProceed(entity)){
                    entity.setId(rowId);
                }
        return rowId;
    }

    @Override
    public Long getKey(DownloadPointTask entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadPointTask entity) {
        // Unlike getKey, this method requires a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh existing rows of this entity.
        return true;
    }

}
