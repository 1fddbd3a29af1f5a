/*
 * Configures ACRA to gather a fixed set of fields silently, then replaces all of its senders with
 * one that writes selected fields into an error file. init must get the Application, and the
 * sender swap comes after ACRA.init so that getErrorReporter returns the reporter set up there.
 * The sender flattens the report into labelled text sections and passes them to
 * FileUtil.writeErrorFile.
 */
package com.ZaldaTo.core;

import android.app.Application;
import android.content.Context;

import com.ixsatro.orangecow.tools.FileUtil;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.ACRAConfigurationException;
import org.acra.ErrorReporter;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

/**
 * Sets up crash reporting that hands each report to FileUtil.writeErrorFile through
 * CrashReportSender.
 */
public class ACRAUtil {

    /**
     * These fields are collected, but the sender writes only STACK_TRACE, DROPBOX, DUMPSYS_MEMINFO
     * and LOGCAT to the file.
     */
    private static ReportField[] reportFields = { ReportField.APP_VERSION_NAME,
            ReportField.ANDROID_VERSION, ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA, ReportField.BRAND,
            ReportField.STACK_TRACE, ReportField.LOGCAT, ReportField.DROPBOX, ReportField.DUMPSYS_MEMINFO };

    public static void init(Application application) {
        ACRAConfiguration acraConfiguration = new ACRAConfiguration();
        try {
            // If setting the mode throws, only the stack trace is printed and setup goes on with
            // the configuration's default mode.
            acraConfiguration.setMode(ReportingInteractionMode.SILENT);
        } catch (ACRAConfigurationException e) {
            e.printStackTrace();
        }
        acraConfiguration.setCustomReportContent(reportFields);
        // Standard logcat flags: "-t 500" takes the most recent 500 lines and "-v time" prefixes
        // each with its timestamp.
        acraConfiguration.setLogcatArguments(new String[] { "-t", "500", "-v",
                "time" });
        ACRA.init(application, acraConfiguration, true);
        ErrorReporter acraErrorReporter = ACRA.getErrorReporter();
        // Removing the default senders leaves CrashReportSender as the only destination for
        // reports.
        acraErrorReporter.removeAllReportSenders();
        acraErrorReporter
                .setReportSender(new CrashReportSender(application.getApplicationContext()));
    }

    static class CrashReportSender implements ReportSender {

        private final Context mContext;

        public CrashReportSender(Context mContext) {
            super();
            this.mContext = mContext;
        }

        @Override
        public void send(Context context, CrashReportData report) throws ReportSenderException {
            try {
                StringBuffer buffer = new StringBuffer();
                if (report.get(ReportField.STACK_TRACE) != null) {
                    buffer.append("STACK_TRACE\n");
                    buffer.append((String) (report.get(ReportField.STACK_TRACE) + "\n"));
                }
                if (report.get(ReportField.DROPBOX) != null) {
                    buffer.append("DROPBOX\n");
                    buffer.append((String) (report.get(ReportField.DROPBOX) + "\n"));
                }
                if (report.get(ReportField.DUMPSYS_MEMINFO) != null) {
                    buffer.append("DUMPSYS_MEMINFO\n");
                    buffer.append((String) (report.get(ReportField.DUMPSYS_MEMINFO) + "\n"));
                }
                if (report.get(ReportField.LOGCAT) != null) {
                    buffer.append("LOGCAT\n");
                    buffer.append(report.get(ReportField.LOGCAT));
                }
                // Fully qualified because that ACRAUtil has the same simple name as this class;
                // its ERR_PATH is the destination file.
                FileUtil.writeErrorFile(buffer, com.ixsatro.orangecow.tools.ACRAUtil.ERR_PATH);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }
}
