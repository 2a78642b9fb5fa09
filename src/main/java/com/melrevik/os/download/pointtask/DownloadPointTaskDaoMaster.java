/*
 * Ties the DOWNLOAD_POINT_TASK schema, version 2, to a greenDAO database. The static helpers
 * create or drop its single table, and the open helpers run them when SQLite finds a new database
 * or a changed version. The master registers DownloadPointTaskDao so that its sessions can build
 * the DAO. Upgrading keeps no data: the table is dropped and created again.
 */
package com.melrevik.os.download.pointtask;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
*/
public class DownloadPointTaskDaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {
    /**
     * The open helper and the master both receive this value, and a stored database with a
     * different version goes through onUpgrade when it is opened.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DownloadPointTaskDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        DownloadPointTaskDao.dropTable(db, ifExists);
    }
    
    public static abstract class DownloadPointTaskOpenHelper extends DatabaseOpenHelper {
        public DownloadPointTaskOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false means no IF NOT EXISTS guard, because onCreate runs for a database
            // that has no schema yet.
            createAllTables(db, false);
        }
    }

    public static class DownloadPointTaskUpgradeHelper extends DownloadPointTaskOpenHelper {

        public DownloadPointTaskUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps the drop from failing on an old database without the table, and all
            // stored rows are discarded before onCreate rebuilds it.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DownloadPointTaskDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registering adds the DAO's DaoConfig to daoConfigMap, which each new session copies.
        registerDaoClass(DownloadPointTaskDao.class);
    }

    public DownloadPointTaskDaoSession newSession() {
        // The Session identity scope caches entities by key within the session, so loading the
        // same key twice returns the same object.
        return new DownloadPointTaskDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DownloadPointTaskDaoSession newSession(IdentityScopeType type) {
        return new DownloadPointTaskDaoSession(db, type, daoConfigMap);
    }

}
