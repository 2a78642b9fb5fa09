/*
 * Uploads stored log files as error reports to the statistics client and clears the log folder.
 * reportPending walks several log folders, and reportFiles reads, reports and deletes up to six
 * files per folder tree. The other methods send single reports directly.
 */
package com.melrevik.util;

import com.melrevik.os.AppContext;
import com.rendador.CacheStore;
import com.rendador.DebugLogger;
import com.rendador.FileLogWriter;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

import java.io.File;
import java.util.Random;

public class StatisticsReporter {

    /**
     * 清理日志目录
     */
    public static void clearLogs() {
        try {
            // Deletes the whole log folder; any failure is ignored.
            CacheStore.deleteFile(new File(FileLogWriter.LOG_DIR));
        } catch (Exception ex) {

        }
    }

    public static void reportPending() {
        reportPending(null);
    }

    public static void reportPending(Runnable callback) {
        // The four custom and magician folders are sent only when log reporting is enabled, while
        // the JSON syntax folder is sent either way. Each folder has its own try, so one failure
        // does not stop the rest, and the callback runs last in every case.
        if (AppSettings2.isLogReportEnabled()) {

            try {
                reportFiles(getEventLogFile(), "custom_event");
            } catch (Throwable ingore) {
            }

            try {
                reportFiles(getErrorLogFile(), "custom_error");
            } catch (Throwable ingore) {
            }


            try {
                reportFiles(DebugLogger.magicianErrorLogDir(), "magician_error");
            } catch (Throwable ingore) {

            }


            try {
                reportFiles(DebugLogger.magicianEventLogDir(), "magician_event");
            } catch (Throwable ingore) {

            }
        }

        /*********   json 解析异常日志上报   *********/
        try {
            reportFiles(DebugLogger.jsonSyntaxExceptionLogDir(), "json_syntax_exception");
        } catch (Throwable ingore) {

        }

        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Reads files two levels down: dir holds subfolders, each holding log files. Files placed
     * directly in dir are skipped because listFiles on a file returns null.
     */
    private static void reportFiles(File dir, String event) {
        if (dir == null) return;
        File[] files1 = dir.listFiles();
        if (files1 != null) {
            int i = 0;
            for (File file1 : files1) {
                File[] files2 = file1.listFiles();
                if (files2 != null) {
                    for (File file2 : files2) {
                        // The counter spans the whole tree, so at most six files (i from 0 to 5)
                        // are sent per call; the rest wait for a later call.
                        if (i > 5) {
                            return;
                        }
                        String log = CacheStore.readFile(file2);
                        IWlbClient appClient = WlbStatistic.getAppClient(AppContext.getContext());
                        if (appClient != null) {
                            appClient.reportError(event, log);
                        }
                        i++;
                        // Each file is deleted after its turn, even when no client was available
                        // to send it.
                        file2.delete();
                    }
                }
            }
        }
    }

    public static File getErrorLogFile() {
        String error_path = FileLogWriter.LOG_DIR + File.separator + "error_log";
        File file = new File(error_path);
        return file;
    }

    public static File getEventLogFile() {
        String event_path = FileLogWriter.LOG_DIR + File.separator + "event_log";
        File file = new File(event_path);
        return file;
    }

    public static void reportSilentInstallError(String detail) {
        // Sends roughly one call in a hundred, only when the random draw is 0.
        int rand = new Random().nextInt(100);
        if (rand == 0) {
            IWlbClient appClient = WlbStatistic.getAppClient(AppContext.getContext());
            if (appClient != null) {
                appClient.reportError("silence_install_error", detail);
            }
        }
    }

    public static void reportCustomError(String detail) {
        IWlbClient appClient = WlbStatistic.getAppClient(AppContext.getContext());
        if (appClient != null) {
            appClient.reportError("custom_error", detail);
        }
    }
}
