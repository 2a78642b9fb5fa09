/*
 * Maps a file or path to a shareable Uri: API 24 and up goes through FileProvider under the
 * authority "<package name>.share_file", while older releases get a plain file Uri.
 */
package com.melrevik.targetsdk;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUriHelper {

    public static Uri getUriForFile(Context context, File file){
        if(context == null || file == null){
            return null;
        }
        if(Build.VERSION.SDK_INT >= 24){
            return FileProvider.getUriForFile(context, getAuthority(context), file);
        }
        return Uri.fromFile(file);
    }

    public static Uri getUriForPath(Context context, String path){
        try{
            return getUriForFile(context, new File(path));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached when building the File or the FileProvider lookup throws; the stack trace is
        // printed and null is returned.
        return null;
    }

    private static String getAuthority(Context context){
        if(context != null){
            return context.getPackageName() + ".share_file";
        }
        return "";
    }

}
