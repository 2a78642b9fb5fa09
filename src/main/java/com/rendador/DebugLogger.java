package com.rendador;

import java.io.File;

/**
 * The app's log calls under their other name: everything of {@link ErrorLogger}, plus the log
 * folders the statistics upload reads.
 */
public class DebugLogger extends ErrorLogger {

    /**
     * Logs the message at debug level.
     */
    public static void log(String tag, Object message) {
        debug(tag, message);
    }

    /**
     * Logs the exception at error level.
     */
    public static void log(String tag, Exception exception) {
        error(tag, exception);
    }

    /**
     * Logs the throwable at error level.
     */
    public static void printException(String tag, Throwable throwable) {
        error(tag, throwable);
    }

    /**
     * @return folder of the crash logs, one sub-folder per channel
     */
    public static File magicianErrorLogDir() {
        return new File(FileLogWriter.logRootDir + File.separator + "error_log");
    }

    /**
     * @return folder of the event logs, one sub-folder per channel
     */
    public static File magicianEventLogDir() {
        return new File(FileLogWriter.logRootDir + File.separator + "event_log");
    }

    /**
     * @return folder of the logs of JSON that failed to parse
     */
    public static File jsonSyntaxExceptionLogDir() {
        return new File(FileLogWriter.logRootDir + File.separator + "json_syntax_exception");
    }
}
