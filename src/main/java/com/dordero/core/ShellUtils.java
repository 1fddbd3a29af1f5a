/*
 * Runs shell commands by starting one `sh` process, or `su` when root is asked for, and writing
 * each command as a line to its standard input, followed by `exit`. Every `runCommand` overload
 * turns its input into a `String[]` and calls the three-argument array version, which does the
 * work. Standard output is read on the calling thread and standard error on a second thread, and
 * then the shell's exit code is collected. `hasRoot` uses the same path and checks only whether
 * `su` ran `echo root` with exit code 0.
 */
package com.dordero.core;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class ShellUtils {
    public static final String shCommand = "sh";
    public static final String suCommand = "su";
    public static final String exitCommand = "exit\n";
    public static final String newline = "\n";

    /**
     * `result` holds the shell's exit code, or -1 when no process ran or something failed before
     * `waitFor` returned; the two texts stay null when output was not requested or collection
     * failed.
     */
    public static class CommandResult {
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result) {
            this.result = result;
        }
        public CommandResult(int result, String successMsg, String errorMsg) {
            super();
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    public static boolean hasRoot() {
        // Output is not kept here. If `su` cannot be started, `exec` throws, `result` stays -1 and
        // this returns false.
        return runCommand("echo root", true, false).result == 0;
    }

    public static CommandResult runCommand(String command, boolean isRoot) {
        return runCommand(new String[] { command }, isRoot, true);
    }
    public static CommandResult runCommand(List<String> commands, boolean isRoot) {
        // A null list becomes a null array and an empty list an empty array; both give result -1
        // without starting a shell.
        return runCommand(commands == null ? null : commands.toArray(new String[]{}), isRoot, true);
    }
    public static CommandResult runCommand(String[] commands, boolean isRoot) {
        return runCommand(commands, isRoot, true);
    }
    public static CommandResult runCommand(String command, boolean isRoot, boolean isNeedResultMsg) {
        return runCommand(new String[] { command }, isRoot, isNeedResultMsg);
    }
    public static CommandResult runCommand(List<String> commands, boolean isRoot, boolean isNeedResultMsg) {
        return runCommand(commands == null ? null : commands.toArray(new String[]{}), isRoot, isNeedResultMsg);
    }

    public static CommandResult runCommand(String[] commands, boolean isRoot, boolean isNeedResultMsg) {
        // Stays -1 unless `waitFor` returns, so every early return and every caught exception
        // reports -1.
        int result = -1;
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }

        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;

        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? suCommand : shCommand);
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped, so an array holding only nulls still starts a shell,
                // sends `exit` and returns its exit code.
                if (command == null) continue;

                // Each command is followed by a newline, so each array entry is one shell line.
                // The flush after each one passes it to the shell at once.
                os.write(command.getBytes());
                os.writeBytes(newline);
                os.flush();
            }
            // Without `exit` the shell would keep waiting on its input, and the output loop below
            // would never reach end of stream.
            os.writeBytes(exitCommand);
            os.flush();

            // Both pipes are read to their end before waitFor, stderr on a thread of its own: a
            // shell whose output fills a pipe waits for it to be read and would never exit.
            final StringBuilder successText = new StringBuilder();
            final StringBuilder errorText = new StringBuilder();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            final BufferedReader errorLines = errorResult;
            Thread errorReader = new Thread() {
                @Override
                public void run() {
                    try {
                        String s;
                        while ((s = errorLines.readLine()) != null) {
                            // Lines are joined with CRLF, so output "root" comes back as
                            // "root\r\n".
                            errorText.append(s + "\r\n");
                        }
                    } catch (IOException e) {
                        Log.e("luyou", Log.getStackTraceString(e));
                    }
                }
            };
            errorReader.start();
            String s;
            while ((s = successResult.readLine()) != null) {
                successText.append(s + "\r\n");
            }
            // Joining before reading `errorText` makes sure all of stderr has been appended, and
            // that those appends are seen by this thread.
            errorReader.join();
            result = process.waitFor();
            // When messages are not wanted, the text is still read but dropped, so both strings
            // come back null.
            if (isNeedResultMsg) {
                successMsg = successText;
                errorMsg = errorText;
            }
        } catch (IOException e) {
            Log.e("luyou", Log.getStackTraceString(e));
        } catch (Exception e) {
            Log.e("luyou", Log.getStackTraceString(e));
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Called after the streams are closed. In the normal path the shell has already exited
            // by this point.
            if (process != null) {
                process.destroy();
            }
        }
        return new CommandResult(result, successMsg == null ? null : successMsg.toString(), errorMsg == null ? null : errorMsg.toString());
    }
}
