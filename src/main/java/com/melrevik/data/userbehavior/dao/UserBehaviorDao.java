/*
 * Maps UserBehavior objects to the USER_BEHAVIOR table through the hooks that greenDAO's
 * AbstractDao calls during insert, load and update. Writes go through bindValues, which binds the
 * four fields as statement parameters 1 to 4 in table column order. Reads go through readKey and
 * readEntity, which take the same four columns starting at a cursor offset. The Properties
 * ordinals, the CREATE TABLE column order, the bind indices and the cursor offsets must stay in
 * step, since each is a position in the same column list.
 */
package com.melrevik.data.userbehavior.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "USER_BEHAVIOR".
 */
public class UserBehaviorDao extends AbstractDao<UserBehavior, Long> {

    public static final String TABLENAME = "USER_BEHAVIOR";

    /**
     * Properties of entity UserBehavior.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks Id as the primary key, mapped to the _id column, and each
         * ordinal is that column's position as read in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property TimeType = new Property(2, Long.class, "timeType", false, "TIME_TYPE");
        public final static Property SpecialTime = new Property(3, Long.class, "specialTime", false, "SPECIAL_TIME");
    }

    public UserBehaviorDao(DaoConfig config, UserBehaviorDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and the index, so with ifNotExists true a repeated
        // call does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_BEHAVIOR\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," // 0: id
                + "\"PACKAGE_NAME\" TEXT," // 1: packageName
                + "\"TIME_TYPE\" INTEGER," // 2: timeType
                + "\"SPECIAL_TIME\" INTEGER);"); // 3: specialTime
        // The unique index allows at most one row per package name and time type pair, so
        // inserting a second such pair fails with a constraint error; this is why saveBehavior
        // looks for an existing row first.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "user_behavior_index "
                + "ON USER_BEHAVIOR (\"PACKAGE_NAME\",\"TIME_TYPE\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_BEHAVIOR\"");
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserBehavior entity) {
        // The statement is reused, so clearing matters: a null field is skipped below, and without
        // the clear it would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        Long timeType = entity.getTimeType();
        if (timeType != null) {
            stmt.bindLong(3, timeType);
        }

        Long specialTime = entity.getSpecialTime();
        if (specialTime != null) {
            stmt.bindLong(4, specialTime);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserBehavior entity) {
        // Binds the same way as the DatabaseStatement overload, but for the raw Android statement
        // type.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        Long timeType = entity.getTimeType();
        if (timeType != null) {
            stmt.bindLong(3, timeType);
        }

        Long specialTime = entity.getSpecialTime();
        if (specialTime != null) {
            stmt.bindLong(4, specialTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the caller place these columns anywhere in a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public UserBehavior readEntity(Cursor cursor, int offset) {
        Long id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        String packageName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        Long timeType = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
        Long specialTime = cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
        return new UserBehavior(id, packageName, timeType, specialTime);
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserBehavior entity, int offset) {
        // Sets every field, including nulls for NULL columns, so an existing object ends up
        // matching the row exactly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimeType(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSpecialTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserBehavior entity, long rowId) {
        // Runs after an insert, so an entity saved with a null id carries its new row id and later
        // delete or update calls can find that row by key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(UserBehavior entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UserBehavior entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
