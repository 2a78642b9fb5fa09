package com.melrevik.ui.dumpclean;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrevik.data.model.CommonTool;
import com.melrevik.os.AppContext;
import com.melrevik.ui.dumpclean.main.SilverActivity;
import com.melrevik.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.melrevik.ui.filebrowser.FileCategoryActivity;
import com.melrevik.ui.manager.InstallManagerActivity;
import com.melrevik.ui.notifyclean.NotificationGuideActivity;
import com.melrevik.ui.slidemenu.ClassifyActivity;
import com.rendador.FunctionEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The "common functions" of the clean result page: the tool list and its display switch come
 * with the app config and are kept in preferences; loading turns them into entries that open the
 * matching screens.
 */
public class FunctionInfoLoader {

    private static final String PREFS_NAME = "common_tools";
    private static final String KEY_TOOLS = "tools";
    private static final String KEY_DISPLAY = "display";

    private static final int TYPE_RUBBISH = 1;
    private static final int TYPE_UNINSTALL = 2;
    private static final int TYPE_WECHAT = 4;
    private static final int TYPE_QQ = 5;
    private static final int TYPE_FILE = 6;
    private static final int TYPE_APK = 12;
    private static final int TYPE_VIDEO = 14;
    private static final int TYPE_NOTIFICATION = 15;

    public static void setCommonTools(List<CommonTool> tools) {
        prefs().edit().putString(KEY_TOOLS, new Gson().toJson(tools)).apply();
    }

    /**
     * @param display 0 hides the block, any other value shows it
     */
    public static void setCommonToolsDisplay(int display) {
        prefs().edit().putInt(KEY_DISPLAY, display).apply();
    }

    /**
     * Entries for the stored tools whose type has a screen; empty while the block is hidden.
     * Reads preferences, so it runs off the main thread.
     */
    public static List<FunctionEntry> loadFunctionInfos(Fragment fragment) {
        List<FunctionEntry> entries = new ArrayList<>();
        if (prefs().getInt(KEY_DISPLAY, 0) == 0) {
            return entries;
        }
        String json = prefs().getString(KEY_TOOLS, null);
        if (TextUtils.isEmpty(json)) {
            return entries;
        }
        List<CommonTool> tools;
        try {
            tools = new Gson().fromJson(json, new TypeToken<List<CommonTool>>() {
            }.getType());
        } catch (RuntimeException e) {
            return entries;
        }
        if (tools == null) {
            return entries;
        }
        for (CommonTool tool : tools) {
            FunctionEntry entry = toEntry(tool);
            if (entry != null) {
                entries.add(entry);
            }
        }
        return entries;
    }

    private static FunctionEntry toEntry(CommonTool tool) {
        if (tool == null) {
            return null;
        }
        FunctionEntry entry = new FunctionEntry();
        switch (tool.typeId) {
            case TYPE_RUBBISH:
                entry.targetClass = SilverActivity.class;
                break;
            case TYPE_UNINSTALL:
                entry.targetClass = InstallManagerActivity.class;
                break;
            case TYPE_WECHAT:
                entry.targetClass = TencentCleanActivity.class;
                entry.key = "clean_wechat";
                break;
            case TYPE_QQ:
                entry.targetClass = TencentCleanActivity.class;
                entry.key = "clean_qq";
                break;
            case TYPE_FILE:
                entry.targetClass = FileCategoryActivity.class;
                break;
            case TYPE_APK:
                entry.targetClass = ClassifyActivity.class;
                entry.key = "show_apk_files";
                break;
            case TYPE_VIDEO:
                entry.targetClass = ClassifyActivity.class;
                entry.key = "show_video_clean";
                break;
            case TYPE_NOTIFICATION:
                entry.targetClass = NotificationGuideActivity.class;
                break;
            default:
                return null;
        }
        entry.title = tool.title;
        entry.description = tool.desc;
        entry.name = tool.statsField;
        if (!TextUtils.isEmpty(tool.icon)) {
            entry.iconUri = Uri.parse(tool.icon);
        }
        return entry;
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
