/*
 * Runs the logcat command, keeps only the newest lines of its output and rewrites them to a log
 * file under the video directory. Arguments come from the ACRA configuration: an optional buffer
 * name goes first, and the '-t' count sets how many lines are kept. When ACRA asks for PID
 * filtering, only lines tagged with this process's id pass. stdout is read on the calling thread
 * while a background thread discards stderr, and the file is written only after logcat's output
 * ends.
 */
package com.ixsatro.orangecow.tools;

import com.ZaldaTo.core.RecPlay;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.acra.collector.Compatibility;
import org.acra.ACRA;

public class LogCatUtils
{

    /**
     * Target file; any previous copy is deleted before each collection, so the file only holds the
     * latest run.
     */
    private static final String LOG_PATH = RecPlay.getVideoDir() + "/log/Lastest_log.log";

    /**
     * Default number of latest lines kept from the logcat output.
     */
    private static final int DEFAULT_TAIL_COUNT = 1000;

    public static void collectLogCat(String bufferName)
    {

        // Stays null unless PID filtering is enabled and a positive pid is known, and null means
        // every line is kept. For pid 1234 the marker is "1234):", which may match anywhere in a
        // line.
        String logcatFilterByPid = null;

        if (ACRA.getConfig().logcatFilterByPid())
        {
            int myPid = android.os.Process.myPid();
            if (myPid > 0)
            {
                logcatFilterByPid = Integer.toString(myPid) + "):";
            }
        }

        // Command to execute
        List<String> commandLine = new ArrayList<String>();
        commandLine.add("logcat");

        // A null buffer name leaves logcat on its default buffers.
        if (bufferName != null)
        {
            commandLine.add("-b");
            commandLine.add(bufferName);
        }

        // Configured logcat arguments, may be changed below
        List<String> logcatArgumentsList = new ArrayList<String>(Arrays.asList(ACRA.getConfig().logcatArguments()));

        // Figuring out the tail count if we're using it
        int tailIndex = logcatArgumentsList.indexOf("-t");
        // -1 marks that no tail count was given. For example, the arguments "-t", "200", "-v",
        // "time" give tailIndex 0 and tailCount 200, while a count that isn't a number parses to
        // 0.
        int tailCount = -1;
        if (tailIndex > -1 && tailIndex < logcatArgumentsList.size())
        {
            tailCount = StringUtils.toInt(logcatArgumentsList.get(tailIndex + 1));

            // Below API 8 the '-t' flag and its value are removed and '-d' is added, so logcat
            // dumps and exits. The count read above still limits the lines kept.
            if (Compatibility.getAPILevel() < 8)
            {
                // Below API level 8 replace '-t <count>' with '-d'
                logcatArgumentsList.remove(tailIndex + 1);
                logcatArgumentsList.remove(tailIndex);
                logcatArgumentsList.add("-d");
            }
        }

        // A missing or non-positive count falls back to 1000 lines.
        int myTailCount = (tailCount <= 0 ? DEFAULT_TAIL_COUNT : tailCount);

        // ACRA's bounded list drops its oldest entry once full, so after the loop it holds at most
        // the last myTailCount matching lines.
        final org.acra.util.BoundedLinkedList<String> fifoStack = new org.acra.util.BoundedLinkedList<String>(myTailCount);

        commandLine.addAll(logcatArgumentsList);

        BufferedReader bufferedReader = null;
        BufferedWriter bw = null;
        File logFile = new File(LOG_PATH);
        if (logFile.exists())
        {
            logFile.delete();
        }
        try
        {
            bw = new BufferedWriter(new FileWriter(logFile));

            final Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));

            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);
            String currentLine;

            ACRA.log.d(ACRA.LOG_TAG, "Retrieving logcat output...");

            // Drain the error stream of the logcat process in the background
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        final byte[] dummyBuffer = new byte[8192];

                        final InputStream errorStream = process.getErrorStream();
                        // Reading stderr to end of stream keeps logcat from blocking on a full
                        // error pipe, which would otherwise stall the stdout loop below.
                        while (errorStream.read(dummyBuffer) >= 0)
                        {
                            // NO-OP
                        }
                    } catch (IOException e)
                    {
                        // NO-OP
                    }
                }
            }).start();

            // Dump stdout to a file
            while ((currentLine = bufferedReader.readLine()) != null)
            {
                if (logcatFilterByPid == null || currentLine.contains(logcatFilterByPid))
                {
                    fifoStack.add(currentLine + "\n");
                }
            }
            for (String line : fifoStack)
            {
                bw.write(line);
            }
            bw.flush();
        } catch (IOException e)
        {
            ACRA.log.e(ACRA.LOG_TAG, "LogCatCollector.collectLogCat could not retrieve data." ,e);
        } finally
        {
            // Runs on success and failure alike, and the writer's close also flushes anything
            // still buffered.
            org.acra.collector.CollectorUtil.safeClose(bufferedReader);
            if (bw != null)
            {
                try
                {
                    bw.close();
                } catch (IOException e)
                {
                    // NO-OP
                }
            }
        }
    }
}
