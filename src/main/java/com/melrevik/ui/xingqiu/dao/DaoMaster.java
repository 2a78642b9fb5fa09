/*
 * Defines the usage database schema at version 3 with its single usage-info table, and opens
 * sessions over it. createAllTables and dropAllTables delegate to that table's DAO. OpenHelper
 * creates the tables on first open. DevOpenHelper handles any version change by dropping every
 * table and creating it again, so stored rows are lost on upgrade. A DaoMaster built on an open
 * database registers the DAO class, and each newSession call builds a DaoSession from the
 * registered config.
 */
package com.melrevik.ui.xingqiu.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {

    public static void createAllTables(Database db, boolean ifNotExists) {
        UsageInfoDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        UsageInfoDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // The same schema version 3 is passed to super in the DaoMaster constructor below.
            super(context, name, factory, 3);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 3");
            createAllTables(db, false);
        }
    }


    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }


    public DaoMaster(Database db) {
        super(db, 3);
        registerDaoClass(UsageInfoDao.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one entity instance per row key for the life of the session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
