/*
 * Runs a command in an "sh" process on BackgroundExecutor and blocks the caller until that task
 * finishes, returning stdout and stderr together. The caller holds a fresh ReentrantLock while
 * submitting the task and then awaits its Condition, which releases the lock. The task can take
 * the lock only once the caller is waiting, so its final signal cannot be missed. Output lines are
 * joined with no separators.
 */
package com.rendador;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ShellRunnerImpl implements ShellRunner {

    private static ShellRunnerImpl instance;

    private ShellRunnerImpl() {
    }

    public static ShellRunnerImpl getInstance() {
        if (instance == null) {
            synchronized (ShellRunnerImpl.class) {
                if (instance == null) {
                    instance = new ShellRunnerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public String execute(String shellCmd) {
        // A null command returns an empty string without starting a process.
        if (null == shellCmd)
            return "";
        // Filled on the worker thread and read after the await; the lock handoff makes those
        // writes visible here.
        final StringBuffer buffer = new StringBuffer();
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();

        lock.lock();
        try {
            // The task has to run on another thread: run inline, it would signal before the await
            // below, and the caller would wait forever.
            BackgroundExecutor.execute(new Runnable() {
                Process process;
                BufferedReader stdout;
                DataOutputStream stdin;

                @Override
                public void run() {
                    String s;
                    lock.lock();
                    try {
                        // Error output is merged into the same stream, so error messages end up in
                        // the returned text.
                        process = new ProcessBuilder("sh").redirectErrorStream(true).start();
                        stdout = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        stdin = new DataOutputStream(process.getOutputStream());
                        DebugLogger.info("InstallShell", "cmd:" + shellCmd);
                        stdin.write(shellCmd.getBytes());
                        stdin.write("\n".getBytes());
                        // "exit" ends the shell so waitFor returns. Output is read before waiting,
                        // so a full pipe cannot stall the shell.
                        stdin.write("exit\n".getBytes());
                        stdin.flush();

                        // readLine drops line endings, so output lines "a" and "b" come back as
                        // "ab".
                        while ((s = stdout.readLine()) != null) {
                            buffer.append(s);
                            DebugLogger.info("InstallShell", "s:" + s);
                        }
                        process.waitFor();
                        DebugLogger.info("InstallShell", "msg:" + buffer.toString());
                    } catch (IOException | InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (process != null) {
                                process.destroy();
                            }
                            if (stdout != null) {
                                stdout.close();
                            }
                            if (stdin != null) {
                                stdin.close();
                            }
                        } catch (IOException finalException) {
                            finalException.printStackTrace();
                        }
                        //缓冲读取完毕或失败后，发送信号，通知缓冲读取结束
                        condition.signal();
                        lock.unlock();
                    }
                }
            });
            //保持住进程，让InputStream中的内容读完
            condition.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return buffer.toString();
    }
}
