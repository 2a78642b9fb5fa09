/*
 * Helpers for downloaded APK files: they pick a download folder under the app's storage, check an
 * APK file and start installing it, and measure free space on the data partition. installApk
 * checks the file and context on the caller's thread. It then puts the validation and the
 * startActivity call in a Runnable handed to TaskExecutor, so any error there is only logged and
 * never reaches the caller.
 */
package com.rendador;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.FileProvider;

import com.galdetix.gamezonesdk.GameZoneSdk;
import com.galdetix.gamezonesdk.Logger;
import com.galdetix.gamezonesdk.TaskExecutor;

import java.io.File;

public class ApkUtils {

    /**
     * Returns the "download" subfolder of the internal files dir. The external files dir is used
     * only when the internal one is null and external storage is mounted. The result is null when
     * there is no Application, no base dir, or mkdirs fails. A folder that already exists is
     * returned as it is.
     */
    public static File getDownloadDir(){
        Application application= GameZoneSdk.getApplication();
        if(application==null){
            return null;
        }
        File dir= application.getFilesDir();
        if(dir==null&&Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            dir= application.getExternalFilesDir(null);
        }
        File moduleDir=null;
        if(dir!=null){
            moduleDir= new File(dir,"download");
            if(!moduleDir.exists()){
                if(!moduleDir.mkdirs()){
                    moduleDir=null;
                }
            }
        }
        return moduleDir;
    }

    /**
     * Returns silently on a missing file or a null context, so the caller gets no sign that
     * nothing was installed.
     */
    public static void installApk(final Context context, final File file){
        if(file==null||!file.exists()){
            return;
        }

        if(context==null){
            return;
        }

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The order is validate, build the intent, then start it. A file that fails
                // isValidApk is skipped with no log, and any Throwable from building or starting
                // the intent is only logged.
                if(isValidApk(file)){
                    try {
                        Intent intent=buildInstallIntent(context,file);
                        if(intent==null){
                            return;
                        }
                        context.startActivity(intent);
                    }catch (Throwable e){
                        Logger.debugMessages("GameZone.GAME","install package error");
                    }
                }
            }
        });


    }

    /**
     * Counts the file as an APK only when the package manager parses it and the result lists both
     * activities and signatures. Any exception gives false, including the NullPointerException
     * raised when the archive can't be parsed and info is null.
     */
    private static boolean isValidApk(File file) {
        if (file != null && file.exists()) {
            try {
                PackageInfo info = GameZoneSdk.getApplication().getPackageManager().getPackageArchiveInfo(file.getPath(), 321);
                if (info.activities == null || info.signatures == null) {
                    return false;
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }




    private static Intent buildInstallIntent(Context context,File file){
        if(context==null||file==null||!file.exists()){
            return null;
        }
        //安装
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        // On API 24 and up, the file is shared as a content URI from the FileProvider registered
        // under packageName + ".fileprovider", and the installer is granted read access to it.
        // Older versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }

        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets startActivity work when the context is not an Activity, such as an
        // Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }



    /**
     * Free bytes are available blocks times block size, multiplied as longs. For example, 1000
     * blocks × 4096 bytes gives 4,096,000.
     */
    public static long getAvailableStorage() {
            File root = Environment.getDataDirectory();
            StatFs sf = new StatFs(root.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            return availCount * blockSize;
    }
}
