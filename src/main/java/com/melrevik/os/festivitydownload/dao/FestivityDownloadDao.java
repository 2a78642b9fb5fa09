/*
 * greenDAO mapping between FestivityDownload objects and the FESTIVITY_DOWNLOAD table: nine
 * columns keyed by an autoincrement _id, with a unique index on package name plus festivity id.
 * Property indexes, bindValues slots (index plus one) and readEntity cursor offsets all follow the
 * same column order. Adding or moving a column therefore means changing all of them together with
 * createTable. Null fields are left unbound and read back as null.
 */
package com.melrevik.os.festivitydownload.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.Property;

public class FestivityDownloadDao extends org.greenrobot.greendao.AbstractDao<FestivityDownload, Long> {

    public static final String TABLENAME = "FESTIVITY_DOWNLOAD";

    /**
     * Properties of entity FestivityDownload.
     */
    public static class Properties {
        /**
         * The first argument is the column's cursor offset and the fourth marks the primary key.
         * The last argument must match the quoted column name in createTable.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property passId = new Property(2, String.class, "passId", false, "PASS_ID");
        public final static Property packageName = new Property(3, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property downPage = new Property(4, Integer.class, "downPage", false, "DOWN_PAGE");
        public final static Property festivityId = new Property(5, Integer.class, "festivityId", false, "FESTIVITY_ID");
        public final static Property installSuccessTime = new Property(6, Long.class, "installSuccessTime", false, "INSTALL_SUCCESS_TIME");
        public final static Property trafficSnapshot = new Property(7, Long.class, "trafficSnapshot", false, "TRAFFIC_SNAPSHOT");
        public final static Property reportSuccessTime = new Property(8, Long.class, "reportSuccessTime", false, "REPORT_SUCCESS_TIME");
    }


    public FestivityDownloadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the index statement, so IF NOT EXISTS applies to both the
        // table and its index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FESTIVITY_DOWNLOAD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"PASS_ID\" TEXT," + // 2: passId
                "\"PACKAGE_NAME\" TEXT," + // 3: packageName
                "\"DOWN_PAGE\" INTEGER," + // 4: downPage
                "\"FESTIVITY_ID\" INTEGER," + // 5: festivityId
                "\"INSTALL_SUCCESS_TIME\" INTEGER," + // 6: installSuccessTime
                "\"TRAFFIC_SNAPSHOT\" INTEGER," + // 7: trafficSnapshot
                "\"REPORT_SUCCESS_TIME\" INTEGER);"); // 8: reportSuccessTime

        // A second row with the same PACKAGE_NAME and FESTIVITY_ID pair fails with a constraint
        // error. SQLite treats NULLs as distinct here, so rows with either value NULL can repeat.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "packageName_festivityId_unique ON FESTIVITY_DOWNLOAD (\"PACKAGE_NAME\",\"FESTIVITY_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is named; SQLite drops its index along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FESTIVITY_DOWNLOAD\"";
        db.execSQL(sql);
    }
    

    @Override
    protected final void bindValues(DatabaseStatement stmt, FestivityDownload entity) {
        // Bindings are cleared first because the statement is reused: a null field would otherwise
        // keep the previous entity's value in its slot. Slots are 1-based, one more than each
        // Property index, and an unbound slot is written as NULL.
        stmt.clearBindings();
 
        // A null id leaves _id unbound, so an insert receives a new AUTOINCREMENT key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String passId = entity.getPassId();
        if (passId != null) {
            stmt.bindString(3, passId);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(4, packageName);
        }
 
        Integer downPage = entity.getDownPage();
        if (downPage != null) {
            stmt.bindLong(5, downPage);
        }
 
        Integer festivityId = entity.getFestivityId();
        if (festivityId != null) {
            stmt.bindLong(6, festivityId);
        }
 
        Long installSuccessTime = entity.getInstallSuccessTime();
        if (installSuccessTime != null) {
            stmt.bindLong(7, installSuccessTime);
        }
 
        Long trafficSnapshot = entity.getTrafficSnapshot();
        if (trafficSnapshot != null) {
            stmt.bindLong(8, trafficSnapshot);
        }
 
        Long reportSuccessTime = entity.getReportSuccessTime();
        if (reportSuccessTime != null) {
            stmt.bindLong(9, reportSuccessTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FestivityDownload entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String passId = entity.getPassId();
        if (passId != null) {
            stmt.bindString(3, passId);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(4, packageName);
        }
 
        Integer downPage = entity.getDownPage();
        if (downPage != null) {
            stmt.bindLong(5, downPage);
        }
 
        Integer festivityId = entity.getFestivityId();
        if (festivityId != null) {
            stmt.bindLong(6, festivityId);
        }
 
        Long installSuccessTime = entity.getInstallSuccessTime();
        if (installSuccessTime != null) {
            stmt.bindLong(7, installSuccessTime);
        }
 
        Long trafficSnapshot = entity.getTrafficSnapshot();
        if (trafficSnapshot != null) {
            stmt.bindLong(8, trafficSnapshot);
        }
 
        Long reportSuccessTime = entity.getReportSuccessTime();
        if (reportSuccessTime != null) {
            stmt.bindLong(9, reportSuccessTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so rows carrying other leading
        // columns can still be read. _id is always the first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FestivityDownload readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. Each isNull check keeps a SQL NULL from
        // turning into 0 or an empty value.
        FestivityDownload entity = new FestivityDownload(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // passId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // packageName
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // downPage
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // festivityId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // installSuccessTime
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // trafficSnapshot
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // reportSuccessTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FestivityDownload entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPackageName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDownPage(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setFestivityId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setInstallSuccessTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setTrafficSnapshot(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setReportSuccessTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FestivityDownload entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FestivityDownload entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FestivityDownload entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
