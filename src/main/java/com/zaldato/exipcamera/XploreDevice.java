/*
 * Builds RTSP stream URLs and pushes Wi-Fi station settings to a camera as a chain of HTTP CGI
 * requests made through HttpAdmin.checkUrl. setStaMode does the work on a new thread in a fixed
 * order: SSID, password, auth, resolution, bitrate, then the station switch. The SSID, password
 * and auth steps set a shared success flag that gates every later step. All steps also stop once
 * cancel() sets the static cancelled flag. The single static listener receives the final result,
 * unless the run was cancelled.
 */
package com.zaldato.exipcamera;

import android.net.Uri;
import android.util.Log;

import com.zaldato.utils.HttpAdmin;

public class XploreDevice {
	public final static String RTSP_SCHEME = "rtsp://";
	public final static String RTSP_PORT_SUFFIX = ":554";
	public final static String H264_PATH = "/h264";

	public final static String DEFAULT_PASSWORD = "12345678";

	private static final String TAG = "XPloreDevice";
	private static final boolean DEBUG = true;

	public static interface XploreCgiListener {
		public void onResult(boolean success);
	}

	/**
	 * Volatile because cancel() writes it on the caller's thread while the worker thread reads it
	 * before each step; each setStaMode call clears it again.
	 */
	static volatile boolean cancelled = false;
	/**
	 * One listener shared by every setStaMode run; it is read only when a run finishes, so
	 * replacing it mid-run redirects that run's result.
	 */
	static XploreCgiListener cgiListener = null;

	public static String getRtspUrl(String host) {
		return host == null ? null : RTSP_SCHEME + host + RTSP_PORT_SUFFIX + H264_PATH;
	}

	public static void setCgiListener(XploreCgiListener l) {
		cgiListener = l;
	}

	/**
	 * Each parameter constant ends in "=", so a request is built by appending the value directly
	 * after path plus parameter.
	 */
	public static class Cgi {
		public static final int AUTH_NONE = 0;
		public static final int AUTH_WEP = 1;
		public static final int AUTH_WPA = 2;
		public static final int AUTH_WPA2 = 3;
		public static final int AUTH_WPA_MIXED = 4;

		public static final int RESOLUTION_LEVEL_0 = 0;
		public static final int RESOLUTION_LEVEL_1 = 1;
		public static final int RESOLUTION_LEVEL_2 = 2;
		public static final int RESOLUTION_LEVEL_3 = 3;
		public static final int RESOLUTION_LEVEL_4 = 4;
		public static final int RESOLUTION_LEVEL_5 = 5;
		public static final int RESOLUTION_LEVEL_MAX = RESOLUTION_LEVEL_5;
		public static final int SETTING_0 = 0;
		public static final int SETTING_1 = 1;
		public static final int SETTING_2 = 2;
		public static final int SETTING_3 = 3;
		public static final int SETTING_4 = 4;
		public static final int SETTING_5 = 5;
		public static final int SETTING_6 = 6;
		public static final int SETTING_7 = 7;
		public static final int SETTING_8 = 8;
		public static final int SETTING_9 = 9;
		public static final int SETTING_10 = 10;
		public static final int SETTING_11 = 11;
		public static final int SETTING_12 = 12;
		public static final int SETTING_MAX = SETTING_12;

		public static final int SWITCH_OFF = 0;
		public static final int SWITCH_ON = 1;

		public static final int MODE_0 = 0;
		public static final int MODE_1 = 1;
		public static final int MODE_2 = 2;

		public static final String HTTP_SCHEME = "http://";
		public static final String ROOT_PATH = "/";
		public static final String INFO_CGI_PATH = "/info.cgi?";
		public static final String INFO_XML_PATH = "/info.xml";
		public static final String REBOOT_CGI_PATH = "/reboot.cgi";

		public static final String AP_CGI_PATH = "/appwifiap.cgi?";
		public static final String AP_SWITCH_PARAM = "n_w_a_sw=";
		public static final String AP_SSID_PARAM = "n_w_a_id=";
		public static final String AP_CHANNEL_PARAM = "n_w_a_ch=";
		public static final String AP_PASSWORD_PARAM = "n_w_a_pw=";

		public static final String STA_CGI_PATH = "/appwifista.cgi?";
		public static final String STA_SWITCH_PARAM = "n_w_s_sw=";
		@Deprecated
		public static final String STA_CN_PARAM = "n_w_s_cn=";
		public static final String STA_SSID_PARAM = "n_w_s_li="; // SSID
		public static final String STA_PASSWORD_PARAM = "n_w_s_pw=";
		public static final String STA_AUTH_PARAM = "n_w_s_au=";
		public static final String DHCP_PARAM = "n_w_dhcp=";
		public static final String IP_PARAM = "n_w_ip=";
		public static final String SUBNET_PARAM = "n_w_sn=";
		public static final String GATEWAY_PARAM = "n_w_gw=";
		public static final String DNS0_PARAM = "n_w_dns0=";
		public static final String DNS1_PARAM = "n_w_dns1=";

		public static final String RESOLUTION_PARAM = "resolution=";

		public static final String CBR_BITRATE_PARAM = "cbrbitrate=";

	}

	public static void setStaMode(final String host, final String ssid, final String password, final int auth,
			final int resolution, final int bitrate) {
		// Cleared before the thread starts so that a cancel() from an earlier run does not make
		// this run skip every step.
		cancelled = false;
		// Returns at once; the outcome reaches callers only through cgiListener.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (DEBUG)
					Log.d(TAG, "setStaMode host:" + host + ", " + "ssid:" + ssid + ", " + "pwd:"
							+ (password == null ? null : "******") + ", " + "auth:" + auth + ", " + "resolution:"
							+ resolution + ", " + "bitrate:" + bitrate);
				// Starts true so that skipped steps count as success: with a null SSID and
				// password, the run goes straight to the auth step.
				boolean success = true;

				if (!cancelled && ssid != null && !ssid.isEmpty()) {
					// Uri.encode escapes the SSID so spaces or "&" in it cannot split the query
					// string.
					success = HttpAdmin.checkUrl(Cgi.HTTP_SCHEME + host + Cgi.STA_CGI_PATH + Cgi.STA_SSID_PARAM + Uri.encode(ssid),
							false);
				}

				if (DEBUG)
					Log.d(TAG, "set STA ssid, success:" + success);

				if (success && !cancelled && password != null && !password.isEmpty()) {
					success = HttpAdmin.checkUrl(
							Cgi.HTTP_SCHEME + host + Cgi.STA_CGI_PATH + Cgi.STA_PASSWORD_PARAM + Uri.encode(password), false);
				}

				if (DEBUG)
					Log.d(TAG, "set STA pwd, success:" + success);

				// Values below AUTH_WPA_MIXED are sent, so 0 to 3 go out; 4 skips this step and
				// leaves success unchanged.
				if (success && !cancelled && auth < Cgi.AUTH_WPA_MIXED) {
					success = HttpAdmin.checkUrl(
							Cgi.HTTP_SCHEME + host + Cgi.STA_CGI_PATH + Cgi.STA_AUTH_PARAM + auth, false);
				}

				if (DEBUG)
					Log.d(TAG, "set STA auth, success:" + success);

				// Only 1 to 5 are sent, so RESOLUTION_LEVEL_0 or 6 skips the request.
				if (success && !cancelled && resolution > 0 && resolution <= Cgi.RESOLUTION_LEVEL_MAX) {
					HttpAdmin.checkUrl(Cgi.HTTP_SCHEME + host + Cgi.INFO_CGI_PATH + Cgi.RESOLUTION_PARAM + resolution,
							false);
				}

				// Only 1 to 12 are sent; for example 13 or 0 skips the request.
				if (success && !cancelled && bitrate > 0 && bitrate <= Cgi.SETTING_MAX) {
					HttpAdmin.checkUrl(Cgi.HTTP_SCHEME + host + Cgi.INFO_CGI_PATH + Cgi.CBR_BITRATE_PARAM + bitrate,
							false);
				}

				// This sends SWITCH_ON on the STA page as the last step. Its result is ignored
				// like the two before it.
				if (success && !cancelled) {
					HttpAdmin.checkUrl(
							Cgi.HTTP_SCHEME + host + Cgi.STA_CGI_PATH + Cgi.STA_SWITCH_PARAM + Cgi.SWITCH_ON, false);
				}

				if (DEBUG)
					Log.d(TAG, "set STA status, success:" + success);

				// After cancel() no callback fires at all, so callers must not wait on the
				// listener once they cancel.
				if (!cancelled && cgiListener != null) {
					cgiListener.onResult(success);
				}
			}
		}).start();
	}

	public static void cancel() {
		// Setting the flag before disconnecting means the steps after the current request already
		// see the cancellation and skip.
		cancelled = true;
		HttpAdmin.disconnect();
	}

}
