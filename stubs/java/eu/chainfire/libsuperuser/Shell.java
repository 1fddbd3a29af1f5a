/*
 * Stand-in for libsuperuser's Shell (eu.chainfire:libsuperuser can't be had). Commands run through
 * a real "sh", one process each, on a single worker thread in the order they were added; results
 * come back on the thread that opened the session when it has a Looper. SU.available() asks "su"
 * for its "id" and reports no root when su is absent or does not give uid 0.
 */
package eu.chainfire.libsuperuser;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class Shell {

    /** Exit code given when the shell could not run the command at all. */
    private static final int SHELL_EXEC_FAILED = -3;
    /** Exit code given when the watchdog stopped a command. */
    private static final int WATCHDOG_EXIT = -1;

    public interface OnCommandResultListener {
        void onCommandResult(int commandCode, int exitCode, List<String> output);
    }

    /**
     * parseAvailableResult: true when the output holds an "id" answer, and for root when that
     * answer is uid 0.
     */
    public static boolean a(List<String> output, boolean checkForRoot) {
        if (output == null) {
            return false;
        }
        for (String line : output) {
            if (line.contains("uid=")) {
                return !checkForRoot || line.contains("uid=0");
            }
        }
        return false;
    }

    public static class SU {
        public static boolean available() {
            List<String> output = new ArrayList<String>();
            int exitCode = exec(new String[] { "su" }, "id\nexit\n", true, 10, output);
            return exitCode == 0 && Shell.a(output, true);
        }
    }

    public static class Builder {
        private boolean mWantStderr;
        private int mWatchdogTimeout;

        /** setWantSTDERR: the command's error output comes with its output. */
        public Builder b(boolean wantStderr) {
            mWantStderr = wantStderr;
            return this;
        }

        /** setMinimalLogging: this stand-in logs nothing anyway. */
        public Builder c(boolean minimalLogging) {
            return this;
        }

        /** Seconds a command may run before it is stopped; 0 means no limit. */
        public Builder setWatchdogTimeout(int seconds) {
            mWatchdogTimeout = seconds;
            return this;
        }

        public Interactive open(OnCommandResultListener listener) {
            Interactive shell = new Interactive(mWantStderr, mWatchdogTimeout);
            // The opening result: 0 when "sh" runs here, SHELL_EXEC_FAILED when it does not.
            shell.addCommand("true", 0, listener);
            return shell;
        }
    }

    public static class Interactive {
        private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
        private final Handler mHandler;
        private final boolean mWantStderr;
        private final int mWatchdogTimeout;

        Interactive(boolean wantStderr, int watchdogTimeout) {
            mWantStderr = wantStderr;
            mWatchdogTimeout = watchdogTimeout;
            Looper looper = Looper.myLooper();
            mHandler = looper == null ? null : new Handler(looper);
        }

        public void addCommand(final String command, final int code,
                final OnCommandResultListener listener) {
            mWorker.execute(new Runnable() {
                @Override
                public void run() {
                    List<String> output = new ArrayList<String>();
                    int exitCode = execute(command, output);
                    deliver(listener, code, exitCode, output);
                }
            });
        }

        /** close: commands already added still run, then the worker stops. */
        public void a() {
            mWorker.shutdown();
        }

        private int execute(String command, List<String> output) {
            return exec(new String[] { "sh", "-c", command }, null, mWantStderr, mWatchdogTimeout,
                    output);
        }

        private void deliver(final OnCommandResultListener listener, final int code,
                final int exitCode, final List<String> output) {
            if (listener == null) {
                return;
            }
            if (mHandler == null) {
                listener.onCommandResult(code, exitCode, output);
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCommandResult(code, exitCode, output);
                }
            });
        }
    }

    /**
     * Runs one process, feeding it stdin (if any), and adds its output lines. The output goes
     * through a file so that a command stopped by the watchdog can't block the reading.
     */
    private static int exec(String[] command, String stdin, boolean wantStderr, int timeout,
            List<String> output) {
        File out = null;
        File err = null;
        try {
            out = File.createTempFile("shell", ".out");
            err = File.createTempFile("shell", ".err");
            ProcessBuilder builder = new ProcessBuilder(command).redirectOutput(out);
            if (wantStderr) {
                builder.redirectErrorStream(true);
            } else {
                builder.redirectError(err);
            }
            Process process = builder.start();
            OutputStream in = process.getOutputStream();
            if (stdin != null) {
                in.write(stdin.getBytes("UTF-8"));
            }
            in.close();
            int exitCode;
            if (timeout > 0 && !process.waitFor(timeout, TimeUnit.SECONDS)) {
                process.destroy();
                exitCode = WATCHDOG_EXIT;
            } else {
                exitCode = process.waitFor();
            }
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(out), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.add(line);
                }
            } finally {
                reader.close();
            }
            return exitCode;
        } catch (IOException e) {
            return SHELL_EXEC_FAILED;
        } catch (InterruptedException e) {
            return SHELL_EXEC_FAILED;
        } finally {
            if (out != null) {
                out.delete();
            }
            if (err != null) {
                err.delete();
            }
        }
    }
}
