/*
 * Static string get and put over a fixed private SharedPreferences file, reached through
 * GameZoneSdk's Application. Before an Application is available, put does nothing and get returns
 * "".
 */
package com.rendador;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.galdetix.gamezonesdk.GameZoneSdk;

public class PrefsStore {

    /**
     * An empty key or a null value is ignored, so a stored value can't be removed through this
     * method.
     */
    public static void putString(String key,String value){
        if(TextUtils.isEmpty(key)||value==null){
            return;
        }
        SharedPreferences.Editor editor = getEditor();
        if(editor!=null){
            editor.putString(key,value);
            commitEditor(editor);
        }
    }

    /**
     * Returns "" rather than defaultValue when the key is empty or there are no prefs.
     * defaultValue is used only when the key is not stored.
     */
    public static String getString(String key,String defaultValue){
        if(TextUtils.isEmpty(key)){
            return "";
        }
        SharedPreferences preferences = getPrefs();
        return preferences==null?"":preferences.getString(key,defaultValue);
    }

    private static void commitEditor(SharedPreferences.Editor editor) {
        if (editor != null) {
            // apply writes in the background without blocking, while commit writes before
            // returning.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    private static SharedPreferences getPrefs() {
        Context context = GameZoneSdk.getApplication();
        if (context != null) {
            return context.getSharedPreferences("com_galdetix_gamezonesdk", Context.MODE_PRIVATE);
        }
        return null;
    }

    private static SharedPreferences.Editor getEditor() {
        SharedPreferences preferences = getPrefs();
        return preferences == null ? null : preferences.edit();
    }
}
