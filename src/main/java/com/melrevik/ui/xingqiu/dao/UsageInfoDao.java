/*
 * Maps UsageInfo entities to rows of the USAGE_INFO SQLite table through greenDAO's AbstractDao,
 * keyed by a Long row id. createTable and dropTable manage the table itself. On writes,
 * AbstractDao fills a prepared statement through one of the two bindValues overloads, then copies
 * the new row id back into the entity with updateKeyAfterInsert. On reads it calls readKey and
 * readEntity with a cursor offset. Every method shares one column order: the Properties ordinals,
 * the CREATE TABLE column list, the 1-based bind indices and the 0-based cursor offsets must stay
 * in step, so adding or moving a column means changing all of them together.
 */
package com.melrevik.ui.xingqiu.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class UsageInfoDao extends AbstractDao<UsageInfo, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which write the name out
     * literally rather than using this constant.
     */
    public static final String TABLENAME = "USAGE_INFO";

    /**
     * Properties of entity UsageInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only property with the primary-key flag set and maps to the _id column.
         * Each later ordinal equals the column's position in createTable and its offset from the
         * start in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Traffic = new Property(2, Long.class, "traffic", false, "TRAFFIC");
        public final static Property InstallTime = new Property(3, Long.class, "installTime", false, "INSTALL_TIME");
        public final static Property PassId = new Property(4, String.class, "passId", false, "PASS_ID");
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
        /**
         * Integer-typed properties are written with bindLong, so the int widens to long, and read
         * back with getInt.
         */
        public final static Property IsAd = new Property(6, Integer.class, "isAd", false, "IS_AD");
        public final static Property YybAd = new Property(7, Integer.class, "yybAd", false, "YYB_AD");
        public final static Property Sourcefrom = new Property(8, Integer.class, "sourcefrom", false, "SOURCEFROM");
        public final static Property IconUrl = new Property(9, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Title = new Property(10, String.class, "title", false, "TITLE");
        public final static Property ReportDate = new Property(11, String.class, "reportDate", false, "REPORT_DATE");
        public final static Property ActivityId = new Property(12, Integer.class, "activityId", false, "ACTIVITY_ID");
    }


    /**
     * Both arguments go straight to AbstractDao, which takes the table and column metadata from
     * config.
     */
    public UsageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With INTEGER PRIMARY KEY AUTOINCREMENT, SQLite assigns a rising id when _id is left
        // unbound and does not reuse ids of deleted rows. Every other column is nullable and has
        // no default.
        db.execSQL("CREATE TABLE " + constraint + "\"USAGE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"TRAFFIC\" INTEGER," + // 2: traffic
                "\"INSTALL_TIME\" INTEGER," + // 3: installTime
                "\"PASS_ID\" TEXT," + // 4: passId
                "\"USER_ID\" TEXT," + // 5: userId
                "\"IS_AD\" INTEGER," + // 6: isAd
                "\"YYB_AD\" INTEGER," + // 7: yybAd
                "\"SOURCEFROM\" INTEGER," + // 8: sourcefrom
                "\"ICON_URL\" TEXT," + // 9: iconUrl
                "\"TITLE\" TEXT," + // 10: title
                "\"REPORT_DATE\" TEXT," + // 11: reportDate
                "\"ACTIVITY_ID\" INTEGER);"); // 12: activityId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail with an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USAGE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UsageInfo entity) {
        // The statement is reused from entity to entity, and a null field is simply left unbound.
        // Without clearing, a value bound for the previous entity would be written again instead
        // of NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 as NULL, so SQLite picks the next AUTOINCREMENT value. A
        // non-null id writes that exact key.
        Long id = entity.getId();
        if (id != null) {
            // Bind indices are 1-based, one above the Property ordinal: id is ordinal 0 and
            // parameter 1, activityId is ordinal 12 and parameter 13.
            stmt.bindLong(1, id);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        Long traffic = entity.getTraffic();
        if (traffic != null) {
            stmt.bindLong(3, traffic);
        }

        Long installTime = entity.getInstallTime();
        if (installTime != null) {
            stmt.bindLong(4, installTime);
        }

        String passId = entity.getPassId();
        if (passId != null) {
            stmt.bindString(5, passId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }

        // Integer fields go through bindLong, widening the int; an isAd of 1 binds as 1L.
        Integer isAd = entity.getIsAd();
        if (isAd != null) {
            stmt.bindLong(7, isAd);
        }

        Integer yybAd = entity.getYybAd();
        if (yybAd != null) {
            stmt.bindLong(8, yybAd);
        }

        Integer sourcefrom = entity.getSourcefrom();
        if (sourcefrom != null) {
            stmt.bindLong(9, sourcefrom);
        }

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(10, iconUrl);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(11, title);
        }

        String reportDate = entity.getReportDate();
        if (reportDate != null) {
            stmt.bindString(12, reportDate);
        }

        Integer activityId = entity.getActivityId();
        if (activityId != null) {
            stmt.bindLong(13, activityId);
        }
    }

    /**
     * Must bind the same fields at the same indices as the DatabaseStatement overload above, so
     * any change to one belongs in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UsageInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        Long traffic = entity.getTraffic();
        if (traffic != null) {
            stmt.bindLong(3, traffic);
        }

        Long installTime = entity.getInstallTime();
        if (installTime != null) {
            stmt.bindLong(4, installTime);
        }

        String passId = entity.getPassId();
        if (passId != null) {
            stmt.bindString(5, passId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }

        Integer isAd = entity.getIsAd();
        if (isAd != null) {
            stmt.bindLong(7, isAd);
        }

        Integer yybAd = entity.getYybAd();
        if (yybAd != null) {
            stmt.bindLong(8, yybAd);
        }

        Integer sourcefrom = entity.getSourcefrom();
        if (sourcefrom != null) {
            stmt.bindLong(9, sourcefrom);
        }

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(10, iconUrl);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(11, title);
        }

        String reportDate = entity.getReportDate();
        if (reportDate != null) {
            stmt.bindString(12, reportDate);
        }

        Integer activityId = entity.getActivityId();
        if (activityId != null) {
            stmt.bindLong(13, activityId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin within the cursor row, which lets them start
        // part-way through a wider row. The isNull check keeps a NULL _id as null instead of
        // whatever getLong would yield.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UsageInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order, so cursor column offset+k feeds the k-th
        // parameter. With offset 3, for example, title (k = 10) comes from cursor column 13. Each
        // isNull test turns SQL NULL into a Java null rather than a primitive default.
        UsageInfo entity = new UsageInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // traffic
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // installTime
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // passId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userId
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // isAd
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // yybAd
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // sourcefrom
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // iconUrl
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // title
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // reportDate
                cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // activityId
        );
        return entity;
    }


    @Override
    public void readEntity(Cursor cursor, UsageInfo entity, int offset) {
        // Refreshes an existing instance in place using the same column mapping as the constructor
        // form above. It overwrites every field and sets a field to null where its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTraffic(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setInstallTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setPassId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsAd(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setYybAd(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setSourcefrom(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setIconUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTitle(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setReportDate(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setActivityId(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(UsageInfo entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it on the entity means getKey returns
        // it and hasKey reports true from then on, so later updates and deletes of this object
        // address that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UsageInfo entity) {
        // A null entity yields a null key here rather than a NullPointerException.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UsageInfo entity) {
        // An entity with no id counts as not yet stored. One whose id came from
        // updateKeyAfterInsert, readEntity or the caller counts as having a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type may be updated in place, not
        // only inserted and deleted.
        return true;
    }
}
