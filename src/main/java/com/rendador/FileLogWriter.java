package com.rendador;

import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Appends log lines to files under the app's log folder on shared storage.
 */
public class FileLogWriter {

    /**
     * The log folder; both names hold the same path.
     */
    public static final String logRootDir = Environment.getExternalStorageDirectory().getPath() + "/应用中心/log";

    public static final String LOG_DIR = logRootDir;

    /**
     * Appends the line to the daily log file.
     */
    public static void write(String tag, String message) {
        String fileName = "log_" + DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()) + ".txt";
        writeToFile(tag, message, logRootDir, fileName, true);
    }

    /**
     * Appends the line to the daily log file and to fileName in folder.
     */
    public static void writeWithBackup(String tag, String message, String folder, String fileName) {
        write(tag, message);
        writeToFile(tag, message, folder, fileName, true);
    }

    /**
     * Writes one timestamped line to folder/fileName, appending or replacing the file. Failures
     * are printed and dropped.
     */
    public static synchronized void writeToFile(String tag, String message, String folder, String fileName, boolean append) {
        if (folder == null || fileName == null) {
            return;
        }
        File dir = new File(folder);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName), append), "UTF-8");
            writer.write(DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + " " + tag + ": " + message + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
