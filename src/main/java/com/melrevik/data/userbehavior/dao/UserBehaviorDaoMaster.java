/*
 * Ties the schema, at version 2, to the database. The static methods create or drop every table,
 * and the open helpers run them when Android creates or upgrades the file. The master registers
 * UserBehaviorDao and hands out sessions built from its DAO configuration. The version number
 * appears in both the helper and the master constructor, and the two must agree.
 */
package com.melrevik.data.userbehavior.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class UserBehaviorDaoMaster extends AbstractDaoMaster {
    public static void createAllTables(Database db, boolean ifNotExists) {
        UserBehaviorDao.createTable(db, ifNotExists);
    }

    /** Drops all tables. */
    public static void dropAllTables(Database db, boolean ifExists) {
        UserBehaviorDao.dropTable(db, ifExists);
    }

    public static abstract class UserBehaviorOpenHelper extends DatabaseOpenHelper {
        public UserBehaviorOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Android compares this version with the one stored in the file to choose between
            // onCreate and onUpgrade.
            super(context, name, factory, 2);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 2");
            // Runs only for a new database file, where the tables cannot exist yet, so no IF NOT
            // EXISTS guard is used.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade! */
    public static class UserBehaviorDevOpenHelper extends UserBehaviorOpenHelper {
        public UserBehaviorDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion
                    + " by dropping all tables");
            // Every row is lost on any upgrade, and onCreate then rebuilds the table empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public UserBehaviorDaoMaster(Database db) {
        super(db, 2);
        registerDaoClass(UserBehaviorDao.class);
    }

    public UserBehaviorDaoSession newSession() {
        return new UserBehaviorDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public UserBehaviorDaoSession newSession(IdentityScopeType type) {
        return new UserBehaviorDaoSession(db, type, daoConfigMap);
    }
}
