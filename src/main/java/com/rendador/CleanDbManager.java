/*
 * Keeps a read-only SQLite file of cleanup paths in the app files directory and keeps it current.
 * prepareDbPath creates it or recreates it from the bundled asset, and readDbVersion reads the
 * version row that both the asset check and the server check use. checkUpdate asks the server
 * whether a newer file exists, backs up the live file, and gives a DbFileDownloader a temp path
 * and the expected MD5. The downloader then calls back onSuccess or onFailure on this object,
 * which swap the checked temp file in or restore the backup, and both remove the temp file.
 */
package com.rendador;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrevik.data.http.model.CleanRubbishLibraryEntity;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.os.AppContext;
import com.melrevik.ui.dumpclean.CleanPrefs;
import com.melrevik.util.AssetCopier;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.SecurityAppInfo;
import com.melrevik.util.StatisticsReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

/**
 *
 * CleanManager
 *
 *  mamager for clean library
 *
 */

public class CleanDbManager implements DbFileDownloader.DownloadListener2 {

    /**
     * Threshold for the version stored in CleanPrefs: when a local file exists, shouldCheckUpdate
     * only asks the server if that stored version is above 7.
     */
    private static int requiredVersion = 7;

    //数据库拷贝到本地的名称
    private static final String DB_NAME = "filepath.db";
    private static final String TAG = "ClearManager";
    /**
     * Name of the copy made by backupDb and moved back by restoreBackupDb, in the same directory
     * as the live file.
     */
    private static String backupFileName = "filepath.db.bak";

    //key for update setting
    private static final String KEY_UPDATE = "clean_database_update_set";

    /**
     * Handle from the last openDatabase call; it is kept when a later open fails.
     */
    private SQLiteDatabase database;
    /*拷贝数据库到本地 files 目录下面*/
    public static String prepareDbPath( ) {
        String folder = AppContext.getContext().getFilesDir().getPath();
        File dbFile = new File(folder, DB_NAME);//创建数据库文件对象

        // Stays null if the asset cannot be opened; it is read for its MD5 only when the earlier
        // checks in the hash branch pass, and it is closed at the end on every path.
        InputStream in = null;

        try {
            in = AppContext.getContext().getAssets().open(DB_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // No local copy yet, so the asset is copied out as the first file.
        if (!dbFile.exists()) {
            // 加载asset数据库来创建
            AssetCopier.copyAsset(AppContext.getContext(), DB_NAME, folder);
        }else {
            if(dbFile.exists()){
                int likeVersion = readDbVersion();

                String md5 = Md5Util2.md5OfFile(dbFile);

                // A local file whose version row reads below 8 is replaced by the asset on every
                // call, and so is one that reads 0 because the table could not be queried; a file
                // at 8 or more goes on to the hash check.
                if(likeVersion < 8){
                    AssetCopier.copyAsset(AppContext.getContext(), DB_NAME, folder);

                } else if (md5 != null && !md5.equals(CleanPrefs.getDbHash(AppContext.getContext())) && !md5.equals(Md5Util2.md5OfStream(in))) {

                    // Reached only when the file's MD5 differs both from the hash saved after the
                    // last checked download and from the bundled asset's MD5.
                    AssetCopier.copyAsset(AppContext.getContext(), DB_NAME, folder);
                }
            }

        }
        IoUtils.closeQuietly(in);
        // The path is returned even if copying failed, so a caller can get the path of an old or
        // absent file.
        return dbFile.getPath();

    }

    public SQLiteDatabase openDatabase() {
        try {
            // Creates or refreshes the file before opening it; an exception from either step is
            // swallowed, so the method returns the handle held before, which is null on the first
            // call.
            String dbFile = prepareDbPath();
            database = SQLiteDatabase.openDatabase(dbFile, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
        }

        return database;
    }

    /**
     * Opens the local file read-only and returns the version column of db_config_table. If there
     * are several rows the last one read wins, and 0 is returned when the file is missing, has no
     * rows, or the query throws.
     */
    public static int readDbVersion() {
        String folder = AppContext.getContext().getFilesDir().getPath();
        File dbFile = new File(folder, DB_NAME);//创建数据库文件对象

        int likeVersion = 0;

        if (dbFile.exists()) {

            SQLiteDatabase readableDatabase = null;
            Cursor cursor = null;
            try {

                //打开数据库,获得数据库对象
                readableDatabase = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);

                if (readableDatabase != null) {

                    cursor = readableDatabase.rawQuery("select version from db_config_table", null);

                    while (cursor != null && cursor.moveToNext()) {
                        likeVersion = cursor.getInt(0);
                    }
                }
            } catch (Exception e) {
                DebugLogger.log(TAG, e);
            } finally {
                // Cursor and database are closed in finally so a failed query still releases them;
                // close errors are ignored.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable th) {
                        // do nothing as it is unimportant
                    }
                }
                try {
                    if (readableDatabase != null && readableDatabase.isOpen()) {
                        readableDatabase.close();
                    }
                } catch (Throwable th) {
                    // do nothing as it is unimportant
                }
            }
        }
        return likeVersion;
    }

    /**
     * Turns the key bytes from SecurityAppInfo into a String with the platform default charset, or
     * returns null when there are no key bytes.
     */
    public static String getSolidKeyString() {
        DebugLogger.log(TAG, "getDecrytedKey");

        byte[] str = SecurityAppInfo.getSolidKey(AppContext.getContext());

        if(str != null){
            return new String(str);
        }
        return null;
    }

    public static String decrypt(String str) {

        // Only a NullPointerException from the decrypt call is turned into an empty string; other
        // exceptions propagate.
        try {
       return NetworkUtil.decrypt(str,getSolidKeyString());
        } catch (NullPointerException exception) {
            return "";
        }
    }

    public void checkUpdate() {

        // Does nothing unless shouldCheckUpdate passes; StatisticsReporter logs are cleared before
        // the request.
        if (shouldCheckUpdate()) {

            StatisticsReporter.clearLogs();

            // The version read from the local file is sent to the server, and the server's
            // needUpdate flag decides whether a download is due.
            int version = readDbVersion();

            ApiClient.getInstance().checkCleanLibrary(version).enqueue(new Callback2<Response<CleanRubbishLibraryEntity>>() {
                @Override
                public void onSuccess(Call2<Response<CleanRubbishLibraryEntity>> call, Response<CleanRubbishLibraryEntity> response) {

                    DbUpdateHolder.DbUpdateInfo info = null;
                    // A null response, a non-success code or empty data leaves info null, so
                    // nothing is downloaded.
                    if (response != null && ServiceProxy.isSuccessCode(response.getCode())) {

                        CleanRubbishLibraryEntity model = response.getData();

                        if (model != null) {
                            info = new CleanLibraryMapper().convertCleanLibrary(model);
                        }
                    }

                    if (info != null && info.needUpdate) {
                        String url = info.url;

                        DbFileDownloader downloader = new DbFileDownloader(AppContext.getContext());
                        // This manager is the listener, so the download outcome reaches onSuccess
                        // or onFailure below.
                        downloader.setListener(CleanDbManager.this);

                        // An existing file is backed up first so onFailure can restore it; if the
                        // backup throws, no download happens this round.
                        if (dbFileExists()) {
                            // back up after file exits
                            boolean backup = backupDb();
                            if (backup) {
                                startDownload(info, url, downloader);
                            }
                        } else {
                            startDownload(info, url, downloader);
                        }
                    }

                }

                // Request failures are ignored here; nothing is retried until checkUpdate is
                // called again.
                @Override
                public void onFailure(Call2<Response<CleanRubbishLibraryEntity>> call, Throwable t) {

                }

            });

        }
    }

    private void startDownload(DbUpdateHolder.DbUpdateInfo info, String url, DbFileDownloader downloader) {
        if (info == null) {
            return;
        }
        if (downloader == null) {
            return;
        }

        // The download goes to the temp path, not the live one, and info.md5 travels with it to
        // onSuccess for checking.
        downloader.download(url, getTempDbFile(), info.md5);
    }

    private static boolean shouldCheckUpdate() {
        // & binds tighter than &&, so this reads (network & setting) && (no file || stored version
        // > requiredVersion), and the non-short-circuit & reads the setting even when offline.
        // Example: with a file present, a stored version of 7 gives false and 8 gives true.
        return NetworkChecker.isNetworkAvailable(AppContext.getContext()) & isUpdateEnabled()
                && (!dbFileExists() || CleanPrefs.getDbVersion(AppContext.getContext()) > requiredVersion);
    }

    private static boolean isUpdateEnabled() {

        // The setting under KEY_UPDATE counts as true when it was never written.
        return CleanPrefs.getBoolean(AppContext.getContext(), KEY_UPDATE, true);
    }

    private static boolean dbFileExists() {
        return getDbFile().exists();
    }

    private static boolean backupDb() {
        boolean success = true;
        try {
            // Overwrites any earlier backup; any exception makes the result false so checkUpdate
            // skips the download.
            copyFile(getDbFile(), getBackupDbFile());
        } catch (Exception e) {

            e.printStackTrace();
            success = false;
        }
        return success;
    }

    @SuppressLint("RESOURCE_LEAK")
    public static void copyFile(File src, File dest)
            throws Exception {
        FileInputStream fi = null;
        FileOutputStream fo = null;
        FileChannel in = null;
        FileChannel out = null;
        try {
            fi = new FileInputStream(src);
            // FileOutputStream truncates dest first, then transferTo copies from offset 0 for
            // in.size() bytes in one call.
            fo = new FileOutputStream(dest);
            in = fi.getChannel();//得到对应的文件通道
            out = fo.getChannel();//得到对应的文件通道
            in.transferTo(0, in.size(), out);//连接两个通道，并且从in通道读取，然后写入out通道
        } finally {

            // All four are closed even when a step throws; the exception still propagates to the
            // caller.
            IoUtils.closeQuietly(in,out,fi,fo);

        }
    }

    private static boolean isHashMatch(File file, String hash) {
        // A null expected hash never matches, and the comparison ignores letter case.
        return hash != null && hash.equalsIgnoreCase(Md5Util2.md5OfFile(file));
    }

    private static void replaceDbFile(File tempDb) {
        if (tempDb == null) {
            return;
        }

        File dbFile = getDbFile();

        if (dbFile.exists()) {

            // The live file is deleted first so the temp file can be renamed to its name.
            dbFile.delete();
        }

        tempDb.renameTo(dbFile);

        // Marks the database as updated and stores an empty hash; onSuccess writes the real hash
        // right after.
        saveDbHash("");
    }

    public static File getDbFile() {
        String path = AppContext.getContext().getFilesDir().getPath();
        String name = DB_NAME;
        return new File(path, name);
    }

    private static File getBackupDbFile() {
        String path = AppContext.getContext().getFilesDir().getPath();
        String name = backupFileName;
        return new File(path, name);
    }

    private static void saveDbHash(String hash) {
        // Every save also sets the updated mark in CleanPrefs, so replaceDbFile and onSuccess both
        // set it.
        CleanPrefs.markDbUpdated(AppContext.getContext());
        CleanPrefs.saveDbHash(AppContext.getContext(), hash);
    }

    /**
     * Replaces the live file only on a hash match. The expected hash is saved only then, after
     * replaceDbFile's reset.
     */
    @Override
    public void onSuccess(File file, String hash) {
        if (isHashMatch(file, hash)) {
            replaceDbFile(file);
            saveDbHash(hash);
        }

        // Runs whether or not the hash matched, so a download that fails the check is thrown away
        // and the live file stays as it was.
        deleteTempDb();
    }

    @Override
    public void onFailure() {
        // The backup is moved back over the live path before the temp file is removed; if no file
        // existed when checkUpdate ran there is no backup and nothing is restored.
        restoreBackupDb();

        deleteTempDb();
    }

    private void restoreBackupDb() {
        File backup = getBackupDbFile();
        // getDbFile always builds a new File, so only the backup's existence decides this; the
        // rename uses up the backup file.
        if (backup.exists() && getDbFile() != null) {
            backup.renameTo(getDbFile());
        }
    }

    private File getTempDbFile() {

        String path = AppContext.getContext().getFilesDir().getPath();
        // Temp path given to the downloader, where it replaces the downloader's own default temp
        // file.
        String name = "cleardb.temp";
        return new File(path, name);
    }

    private void deleteTempDb() {
        File temp = getTempDbFile();
        if (temp.exists()) {
            temp.delete();
        }
    }
}
