/*
 * Wraps a libsuperuser Shell.Interactive session to run shell commands asynchronously and to track
 * whether root access works. startSession opens the session; when the open succeeds, its callback
 * calls checkRoot, which runs "id" and sets rootGranted from that output. runCommand queues
 * commands on the open session with their hash code as the command code, and logs each result. The
 * executing flag is only stored and returned.
 */
package com.dordero.core;

import com.ZaldaTo.common.utils.LogUtils;

import eu.chainfire.libsuperuser.Shell;

import java.util.List;

public class RootExec {
    private static final String TAG = "RootExec";
    private Shell.Interactive session;
    private boolean executing;
    /**
     * False until a checkRoot result arrives, and reset to false whenever the open or the id
     * command exits with a nonzero code.
     */
    boolean rootGranted = false;
    Shell.OnCommandResultListener logCallback = new Shell.OnCommandResultListener() {
        @Override
        public void onCommandResult(int commandCode, int exitCode, List<String> output) {
            logResult(commandCode, exitCode, output);

        }
    };


    RootExec(){

    }

    public void startSession(){
        // The open result comes back asynchronously, so isRootGranted stays false until both the
        // open callback and checkRoot's callback have run.
        session = new Shell.Builder().b(true).setWatchdogTimeout(5)
                .c(true).open(new Shell.OnCommandResultListener() {
                    @Override
                    public void onCommandResult(int commandCode, int exitCode, List<String> output) {
                        logResult(commandCode, exitCode, output);
                        if (exitCode != 0) {
                            rootGranted = false;
                        }else{
                            checkRoot();
                        }
                    }
                });
        LogUtils.d(TAG,"started");
    }

    final void checkRoot(){
        runCommand("id", new Shell.OnCommandResultListener() {
            @Override
            public void onCommandResult(int commandCode, int exitCode, List<String> output) {
                logResult(commandCode, exitCode, output);
                if (exitCode != 0) {
                    rootGranted = false;
                }else {
                    // For a zero exit, rootGranted is set from Shell.a applied to the id output.
                    rootGranted =  Shell.a(output,true);
                }
            }
        });
    }

    public void stopSession(){
        LogUtils.d(TAG,"stoped");
        try {
            // Close errors are ignored; the session is nulled either way, so later commands are
            // only logged as dropped.
            if(session!=null)
                session.a();
        }catch (Exception ignored){

        }
        session = null;
    }

    public boolean isRootGranted(){
        return rootGranted;
    }

    public boolean isExecuting() {
        return executing;
    }

    public void setExecuting(boolean executing) {
        this.executing = executing;
    }

    final void logResult(int commandCode, int exitCode, List<String> output){
        StringBuilder sb = new StringBuilder();
        sb.append("commandCode = "+commandCode);
        sb.append(",");
        sb.append("exitCode = "+exitCode);
        sb.append(",");
        sb.append("output = "+commandCode);
        sb.append(":");
        // A null or empty output adds nothing after the colon.
        if(output!=null&&!output.isEmpty()){
            for(String s:output){
                sb.append(s).append("\n");
            }
        }
        LogUtils.d(TAG,sb.toString());
    }

    public  void runCommand(String cmd){
        // "su", in any letter case, is skipped once root is granted, while any other command
        // always runs; after an "su" is queued, checkRoot queues "id" to recheck. For example,
        // runCommand("SU") with rootGranted true does nothing.
        if(!"su".equalsIgnoreCase(cmd)||!isRootGranted()){
            runCommand(cmd,logCallback);
            if("su".equalsIgnoreCase(cmd)){
                checkRoot();
            }
        }
    }

    public void runCommand(String cmd, Shell.OnCommandResultListener callback){
        if(session!=null) {
            LogUtils.d(TAG,"exec requestCode="+cmd.hashCode()+",  cmd="+cmd);
            // The hash code is the command code passed back to the callback, so identical commands
            // share one code.
            session.addCommand(cmd,cmd.hashCode(),callback);
        }else{
            // Commands sent before startSession or after stopSession are dropped after this log
            // line.
            LogUtils.e(TAG,"rootSession is null.");
        }
    }
}
