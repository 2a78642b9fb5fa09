package com.rendador;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies APK files while handling the extra values that {@link ChannelWriter} keeps in their
 * signing block.
 */
public final class FileCopier {

    private FileCopier() {
    }

    /**
     * Copies src to dest without its extra values (channel and update info), so the copy is the
     * APK as published and its md5 tells the update server which version is installed.
     */
    public static boolean copyFile(File src, File dest) {
        return ChannelWriter.removeChannel(src, dest);
    }

    /**
     * Writes src to dest with {@code key} set to {@code value} in its update info, keeping the
     * info's other keys. src and dest may be the same file.
     */
    public static boolean writeUpdateInfo(File src, File dest, String key, String value) {
        JSONObject info = ApkInfo.readUpdateInfo(src);
        try {
            info.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        Map<Integer, byte[]> values = new HashMap<>();
        values.put(ChannelWriter.UPDATE_INFO_ID, info.toString().getBytes(ChannelWriter.UTF8));
        return ChannelWriter.rewrite(src, dest, values);
    }
}
