package com.melrevik.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs shell commands, as the app or through su, and collects their output.
 */
public final class ShellUtils {

    private ShellUtils() {
    }

    /** Exit code and output of a command run. */
    public static class CommandResult {
        /** Exit code of the shell; -1 when it could not run. */
        public final int exitCode;
        /** Standard output, lines joined with "\n"; null when empty. */
        public final String successOutput;
        /** Error output, lines joined with "\n"; null when empty. */
        public final String errorOutput;

        public CommandResult(int exitCode, String successOutput, String errorOutput) {
            this.exitCode = exitCode;
            this.successOutput = successOutput;
            this.errorOutput = errorOutput;
        }
    }

    public static CommandResult execCommand(String command, boolean isRoot) {
        return execCommand(new String[]{command}, isRoot);
    }

    /**
     * Runs the commands one after another in one shell ("su" when {@code isRoot}, else "sh") and
     * waits for it to exit.
     */
    public static CommandResult execCommand(String[] commands, boolean isRoot) {
        if (commands == null || commands.length == 0) {
            return new CommandResult(-1, null, null);
        }
        Process process = null;
        DataOutputStream input = null;
        BufferedReader output = null;
        BufferedReader error = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            input = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                if (command == null) {
                    continue;
                }
                input.write(command.getBytes("UTF-8"));
                input.writeBytes("\n");
                input.flush();
            }
            input.writeBytes("exit\n");
            input.flush();
            output = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            error = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
            // The error output is read on its own thread, so a command that fills that pipe before
            // it ends its standard output does not stall.
            final BufferedReader errorReader = error;
            final String[] errorOutput = new String[1];
            Thread errorThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        errorOutput[0] = readAll(errorReader);
                    } catch (IOException ignored) {
                        // the stream was closed; the error output stays null
                    }
                }
            });
            errorThread.start();
            String successOutput = readAll(output);
            int exitCode = process.waitFor();
            errorThread.join();
            return new CommandResult(exitCode, successOutput, errorOutput[0]);
        } catch (IOException e) {
            return new CommandResult(-1, null, e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new CommandResult(-1, null, e.getMessage());
        } finally {
            closeQuietly(input);
            closeQuietly(output);
            closeQuietly(error);
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static String readAll(BufferedReader reader) throws IOException {
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(line);
        }
        return builder.length() == 0 ? null : builder.toString();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }
}
