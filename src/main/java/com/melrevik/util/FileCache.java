package com.melrevik.util;

import android.content.Context;

import com.melrevik.os.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Small text values kept as files in the app's private cache folder, one file per key.
 */
public class FileCache {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Turns a value into the text that is stored.
     */
    public interface Serializer {
        String serialize(Object data);
    }

    private static File fileOf(String key) {
        File dir = AppContext.getContext().getDir("file_cache", Context.MODE_PRIVATE);
        return new File(dir, key);
    }

    /**
     * The text stored under key, or null when there is none.
     */
    public static synchronized String read(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            while (offset < data.length) {
                int read = in.read(data, offset, data.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
            return new String(data, 0, offset, UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Stores data under key as the serializer writes it; null data removes the key.
     */
    public static synchronized void write(String key, Object data, Serializer serializer) {
        File file = fileOf(key);
        if (data == null) {
            file.delete();
            return;
        }
        String text = serializer != null ? serializer.serialize(data) : String.valueOf(data);
        if (text == null) {
            file.delete();
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes(UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
