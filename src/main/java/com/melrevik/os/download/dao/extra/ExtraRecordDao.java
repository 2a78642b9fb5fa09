package com.melrevik.os.download.dao.extra;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO of the EXTRA_RECORD table, keyed by the autoincrement _id column.
 */
public class ExtraRecordDao extends AbstractDao<ExtraRecord, Long> {

    public static final String TABLENAME = "EXTRA_RECORD";

    /**
     * Properties of entity ExtraRecord. Each ordinal is the column position.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RecordId = new Property(1, Integer.class, "recordId", false, "RECORD_ID");
        public final static Property NetworkState = new Property(2, Integer.class, "networkState", false, "NETWORK_STATE");
        public final static Property SourceType = new Property(3, Integer.class, "sourceType", false, "SOURCE_TYPE");
    }

    public ExtraRecordDao(DaoConfig config) {
        super(config);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"EXTRA_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RECORD_ID\" INTEGER ," + // 1: recordId
                "\"NETWORK_STATE\" INTEGER ," + // 2: networkState
                "\"SOURCE_TYPE\" INTEGER);"); // 3: sourceType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXTRA_RECORD\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExtraRecord entity) {
        // Null fields stay unbound, which stores SQL NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Integer recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(2, recordId);
        }
        Integer networkState = entity.getNetworkState();
        if (networkState != null) {
            stmt.bindLong(3, networkState);
        }
        Integer sourceType = entity.getSourceType();
        if (sourceType != null) {
            stmt.bindLong(4, sourceType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ExtraRecord entity) {
        // Null fields stay unbound, which stores SQL NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Integer recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(2, recordId);
        }
        Integer networkState = entity.getNetworkState();
        if (networkState != null) {
            stmt.bindLong(3, networkState);
        }
        Integer sourceType = entity.getSourceType();
        if (sourceType != null) {
            stmt.bindLong(4, sourceType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ExtraRecord readEntity(Cursor cursor, int offset) {
        ExtraRecord entity = new ExtraRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ExtraRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecordId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setNetworkState(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSourceType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    /**
     * Copies the rowid SQLite assigned into the entity.
     */
    @Override
    protected final Long updateKeyAfterInsert(ExtraRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ExtraRecord entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ExtraRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
