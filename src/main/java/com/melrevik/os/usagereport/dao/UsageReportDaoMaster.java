/*
 * Binds the single UsageReportDao table to a greenDAO schema at version 1. The master registers
 * the DAO class, which fills the config map that every new UsageReportDaoSession receives. The
 * static create and drop helpers delegate to UsageReportDao. OpenHelper creates the table when a
 * database is first created. DevOpenHelper drops and recreates it on any upgrade, so stored rows
 * are lost.
 */
package com.melrevik.os.usagereport.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class UsageReportDaoMaster extends AbstractDaoMaster {
    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        UsageReportDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        UsageReportDao.dropTable(db, ifExists);
    }

    public UsageReportDaoMaster(Database db) {
        super(db, 1);
        // Registration adds UsageReportDao's config to daoConfigMap, which UsageReportDaoSession's
        // constructor reads and clones.
        registerDaoClass(UsageReportDao.class);
    }

    public UsageReportDaoSession newSession() {
        // The Session identity scope caches loaded entities by key within one session, so repeated
        // loads in that session return the same objects.
        return new UsageReportDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public UsageReportDaoSession newSession(IdentityScopeType type) {
        return new UsageReportDaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link OpenHelper#onCreate(Database)}
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 1);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // ifNotExists is false because onCreate runs only for a brand-new database file, where
            // the table cannot yet exist.
            createAllTables(db, false);
        }
    }

    /**
     * Drops all tables on upgrade.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with ifExists true and then calling onCreate means any version change, for
            // example 1 to 2, leaves an empty table.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
