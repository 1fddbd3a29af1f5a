/*
 * Sets up ACRA crash reporting in silent mode with a fixed set of report fields. All reports go to
 * a sender that writes selected fields as text to a file under ERR_PATH. init must be called with
 * the Application. It removes every registered sender before adding CrashReportSender, so file
 * writing is the only delivery path. The sender emits each present field as a header line followed
 * by its value, skipping fields absent from the report.
 */
package com.ixsatro.orangecow.tools;

import android.app.Application;
import android.content.Context;


import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.ACRAConfigurationException;
import org.acra.ErrorReporter;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class ACRAUtil {

	public final static String ERR_PATH = "/sdcard/ixsatro/.error/";
	private static ReportField[] reportFields = { ReportField.APP_VERSION_NAME, ReportField.ANDROID_VERSION,
			ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA, ReportField.BRAND, ReportField.STACK_TRACE, ReportField.LOGCAT,
			ReportField.DROPBOX, ReportField.DUMPSYS_MEMINFO };

	public static void init(Application app) {
		ACRAConfiguration config = new ACRAConfiguration();
		try {
			config.setMode(ReportingInteractionMode.SILENT);
		} catch (ACRAConfigurationException e) {
			e.printStackTrace();
		}
		config.setCustomReportContent(reportFields);
		// Standard logcat options: take the last 10000 lines in the time-stamped format.
		config.setLogcatArguments(new String[] { "-t", "10000", "-v", "time" });
		ACRA.init(app, config, true);
		ErrorReporter instance = ACRA.getErrorReporter();
		// Clearing senders first keeps the file sender as the only one.
		instance.removeAllReportSenders();
		instance.setReportSender(new CrashReportSender(app.getApplicationContext()));
	}

	static class CrashReportSender implements ReportSender {

		private final Context mContext;

		public CrashReportSender(Context context) {
			mContext = context;
		}

		@Override
		public void send(Context context, CrashReportData report)
				throws ReportSenderException {
			try {
				// Sections follow a fixed order. For example, a report holding only a stack trace
				// "X" yields "STACK_TRACE\nX\n". LOGCAT is appended last without a trailing
				// newline.
				StringBuffer sb = new StringBuffer();
				if (report.get(ReportField.STACK_TRACE) != null) {
					sb.append("STACK_TRACE\n");
					sb.append(report.get(ReportField.STACK_TRACE) + "\n");
				}
				if (report.get(ReportField.DROPBOX) != null) {
					sb.append("DROPBOX\n");
					sb.append(report.get(ReportField.DROPBOX) + "\n");
				}
				if (report.get(ReportField.DUMPSYS_MEMINFO) != null) {
					sb.append("DUMPSYS_MEMINFO\n");
					sb.append(report.get(ReportField.DUMPSYS_MEMINFO) + "\n");
				}
				if (report.get(ReportField.LOGCAT) != null) {
					sb.append("LOGCAT\n");
					sb.append(report.get(ReportField.LOGCAT));
				}
				FileUtil.writeErrorFile(sb, ERR_PATH);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}
}
