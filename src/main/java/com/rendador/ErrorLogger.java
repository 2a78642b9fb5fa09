/*
 * Wraps Android logcat and file logging in static helpers that are switched by the public enabled
 * flag, which starts at BuildConfig.DEBUG. Each call turns its message into text with
 * String.valueOf. When debugLines is true, formatWithCaller adds the calling method, source line
 * and thread. Plain file writes are handed straight to FileLogWriter from the calling thread. The
 * crash, event, magician and JSON helpers instead build a per-channel folder under
 * FileLogWriter.logRootDir and a timestamped file name inside a BackgroundExecutor task. Several
 * file paths skip the enabled check, so they record even when logcat output is off.
 */
package com.rendador;

import android.text.format.Time;
import android.util.Log;

import java.io.File;
import java.util.Random;

public class ErrorLogger {

  /**
   * Public and mutable, so code can switch logging at run time. It gates the logcat methods and
   * logToFile(tag, message[, debugLines]). logToFileAlways, the backup overloads of logToFile and
   * the background file helpers write whatever its value.
   */
  public static boolean enabled = BuildConfig.DEBUG;

  public static void debug(Object message) {
    debug(message, false);
  }

  public static void debug(Object message, boolean debugLines) {
    if (enabled) {
      Log.d(AppChannelInfo.getLogTag(), formatWithCaller(String.valueOf(message), debugLines));
    }
  }

  public static void debug(String tag, Object message) {
    debug(tag, message, false);
  }

  public static void debug(String tag, Object message, boolean debugLines) {
    if (enabled) {
      Log.d(tag, formatWithCaller(String.valueOf(message), debugLines));
    }
  }

  public static void error(String tag, Object message) {
    error(tag, message, false);
  }

  public static void error(String tag, Object message, boolean debugLines) {
    if (enabled) {
      Log.e(tag, formatWithCaller(String.valueOf(message), debugLines));
    }
  }

  public static void error(String tag, Object message, Throwable throwable) {
    error(tag, message, throwable, false);
  }

  public static void error(String tag, Object message, Throwable throwable, boolean debugLines) {
    if (enabled) {
      Log.e(tag, formatWithCaller(String.valueOf(message), debugLines), throwable);
    }
  }

  public static void info(Object message) {
    info(message, false);
  }

  public static void info(Object message, boolean debugLines) {
    if (enabled) {
      Log.i(AppChannelInfo.getLogTag(), formatWithCaller(String.valueOf(message), debugLines));
    }
  }

  public static void info(String tag, Object message) {
    info(tag, message, false);
  }

  public static void info(String tag, Object message, boolean debugLines) {
    if (enabled) {
      Log.i(tag, formatWithCaller(String.valueOf(message), debugLines));
    }
  }

  public static void info(String tag, Object message, Throwable throwable) {
    info(tag, message, throwable, false);
  }

  public static void info(String tag, Object message, Throwable throwable, boolean debugLines) {
    if (enabled) {
      Log.i(tag, formatWithCaller(String.valueOf(message), debugLines), throwable);
    }
  }

  public static void logToFile(String tag, Object message) {
    logToFile(tag, message, false);
  }

  public static void logToFile(final String tag, final Object message, boolean debugLines) {
    if (enabled) {
      FileLogWriter.write(tag, formatWithCaller(String.valueOf(message), debugLines));
    }
  }


  public static void logToFileAlways(String tag, Object message){
    logToFileAlways(tag, message, false);
  }

  /**
   * Skips the enabled check, so the message reaches FileLogWriter.write in every build.
   */
  public static void logToFileAlways(String tag, Object message, boolean debugLines){
    FileLogWriter.write(tag, formatWithCaller(String.valueOf(message), debugLines));
  }

  public static void logToFile(final String tag, final Object message, String backupFolder,
      String backupFileName) {
    logToFile(tag, message, backupFolder, backupFileName, false);
  }

  /**
   * Also ignores enabled; the folder and file name go unchanged to FileLogWriter.writeWithBackup.
   */
  public static void logToFile(final String tag, final Object message, String backupFolder,
      String backupFileName, boolean debugLines) {
    FileLogWriter.writeWithBackup(tag, formatWithCaller(String.valueOf(message), debugLines),
        backupFolder, backupFileName);
  }

  public static void logErrorToFile(final String tag, final Object message) {
    logErrorToFile(tag, message, false);
  }

  /**
   * 记录Crash log，记录时使用新的日志文件
   */
  public static void logErrorToFile(final String tag, final Object message,
      final boolean debugLines) {
    // Formatting happens here, on the calling thread, because formatWithCaller reads the current
    // thread's stack and name. Inside the Runnable it would report the executor's thread instead
    // of the real caller.
    final String formatted = formatWithCaller(String.valueOf(message), debugLines);
    BackgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        String channel = ChannelUtil.getChannel();
        // Each channel gets its own subfolder, giving logRootDir/error_log/<channel>.
        String backupFolder =
            FileLogWriter.logRootDir + File.separator + "error_log" + File.separator + channel;

        Time currentTime = new Time();
        currentTime.setToNow();
        // The name is the current time to the second, followed directly by a random number from 0
        // to 9999, so two crashes in the same second usually land in different files.
        String backupFileName =
            "error_" + currentTime.format("%Y-%m-%d_%H:%M:%S") + new Random().nextInt(10000)
                + ".txt";

        FileLogWriter.writeToFile(tag, formatted,
            backupFolder, backupFileName, false);
        // The logcat echo passes the raw message, not the formatted one, so caller lines appear
        // only in the file.
        if (enabled) {
          info(tag, message);
        }
      }
    });
  }

  public static void logEventToFile(final String tag, final Object message) {
    logEventToFile(tag, message, false);
  }

  public static void logEventToFile(final String tag, final Object message,
      final boolean debugLines) {
    // Formatted before the hand-off for the same stack-frame reason as in logErrorToFile; files go
    // under logRootDir/event_log/<channel>.
    final String formatted = formatWithCaller(String.valueOf(message), debugLines);
    BackgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        String channel = ChannelUtil.getChannel();
        String backupFolder =
            FileLogWriter.logRootDir + File.separator + "event_log" + File.separator + channel;

        Time currentTime = new Time();
        currentTime.setToNow();
        String backupFileName =
            "error_" + currentTime.format("%Y-%m-%d_%H:%M:%S") + new Random().nextInt(10000)
                + ".txt";

        FileLogWriter.writeToFile(tag, formatted,
            backupFolder, backupFileName, false);
        if (enabled) {
          info(tag, message);
        }
      }
    });
  }

  public static void verbose(String tag, String msg, Object... args) {
    if (!enabled) {
      return;
    }

    if (args != null) {
      // With no extra arguments Java passes an empty array, not null, so msg still goes through
      // String.format and any '%' in it is read as a format specifier.
      msg = String.format(msg, args);
    }

    Log.v(tag, formatWithCaller(msg, false));
  }

  /**
   * A call with only a tag and a String resolves to info(String, Object) instead, because Java
   * picks a non-varargs overload first; this one runs only when format arguments follow.
   */
  public static void info(String tag, String msg, Object... args) {
    if (!enabled) {
      return;
    }

    if (args != null) {
      msg = String.format(msg, args);
    }

    Log.i(tag, formatWithCaller(msg, false));
  }

  public static void debug(String tag, String msg, Object... args) {
    if (!enabled) {
      return;
    }

    if (args != null) {
      msg = String.format(msg, args);
    }

    Log.d(tag, formatWithCaller(msg, false));
  }

  public static void error(String tag, Throwable tr) {
    if (!enabled) {
      return;
    }

    // Only the throwable's stack trace text is logged, with no separate message.
    Log.e(tag, Log.getStackTraceString(tr));
  }

  private static String formatWithCaller(String message, boolean debugLines) {
    if (!debugLines) {
      return message;
    }

    // The frame is read at a fixed index 4 from the top of the current stack. Every path that
    // passes debugLines true calls this method straight from a public overload. Wrapping those
    // overloads, or calling this from deeper code, would shift which frame is reported.
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    StackTraceElement caller = stackTrace[4];
    String threadName = Thread.currentThread().getName();

    String origin = caller.getClassName() + "." + caller.getMethodName()
        + "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")"
        + " / Thread:" + threadName;

    return String.format("%s\n\r%s", message, origin);
  }

  public static void logMagicianError(final String tag, final Object message) {
    // Unlike the error and event helpers, the message becomes text inside the task and carries no
    // caller line; the file goes under logRootDir/magician_error_log/<channel>.
    BackgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        String channel = ChannelUtil.getChannel();
        String backupFolder =
                FileLogWriter.logRootDir + File.separator + "magician_error_log" + File.separator + channel;

        Time currentTime = new Time();
        currentTime.setToNow();
        String backupFileName =
                "error_" + currentTime.format("%Y-%m-%d_%H:%M:%S") + new Random().nextInt(10000)
                        + ".txt";

        FileLogWriter.writeToFile(tag, String.valueOf(message), backupFolder, backupFileName, false);
        if (enabled) {
          info(tag, message);
        }
      }
    });
  }

  public static void logMagicianEvent(final String tag, final Object message) {
    BackgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        String channel = ChannelUtil.getChannel();
        String backupFolder =
                FileLogWriter.logRootDir + File.separator + "magician_event_log" + File.separator + channel;

        Time currentTime = new Time();
        currentTime.setToNow();
        String backupFileName =
                "error_" + currentTime.format("%Y-%m-%d_%H:%M:%S") + new Random().nextInt(10000)
                        + ".txt";

        FileLogWriter.writeToFile(tag, String.valueOf(message), backupFolder, backupFileName, false);
        if (enabled) {
          info(tag, message);
        }
      }
    });
  }

  public static File magicianErrorLogDir() {
    // Returns the parent of the per-channel folders, so it covers the files of every channel.
    return new File(FileLogWriter.logRootDir + File.separator + "magician_error_log");
  }

  public static File magicianEventLogDir() {
    return new File(FileLogWriter.logRootDir + File.separator + "magician_event_log");
  }


  /**
   * Writes only to a file, with no logcat echo and no enabled check, under
   * logRootDir/json_syntax_exception_log/<channel>.
   */
  public static void logJsonSyntaxException(final String tag, final String message) {
    BackgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        String channel = ChannelUtil.getChannel();
        String backupFolder =
                FileLogWriter.logRootDir + File.separator + "json_syntax_exception_log" + File.separator + channel;

        Time currentTime = new Time();
        currentTime.setToNow();
        String backupFileName =
                "error_" + currentTime.format("%Y-%m-%d_%H:%M:%S") + new Random().nextInt(10000)
                        + ".txt";

        FileLogWriter.writeToFile(tag, message, backupFolder, backupFileName, false);
      }
    });
  }

  public static File jsonSyntaxExceptionLogDir() {
    return new File(FileLogWriter.logRootDir + File.separator + "json_syntax_exception_log");
  }
}
