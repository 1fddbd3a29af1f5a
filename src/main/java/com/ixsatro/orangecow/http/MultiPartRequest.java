/*
 * Builds the multipart/form-data body for a GameShowRequest POST. It writes the text parts from
 * getParams first, then one file part for each added file, and ends with the closing boundary.
 */
package com.ixsatro.orangecow.http;

import android.content.Context;

import com.ZaldaTo.common.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The same POST as GameShowRequest, sent as multipart/form-data: each param is a text part and
 * each added file a file part under its key.
 */
class MultiPartRequest<V> extends GameShowRequest<V> {

	private static final String TAG = MultiPartRequest.class.getSimpleName();

	/**
	 * The boundary is fixed once per request, and both getBodyContentType and getBody read it, so
	 * the header and the body name the same delimiter.
	 */
	private final String mBoundary = "----GameShowBoundary" + System.currentTimeMillis();

	/**
	 * LinkedHashMap sends the file parts in the order they were added. Adding the same key twice
	 * keeps only the later file.
	 */
	private Map<String, File> mFiles = new LinkedHashMap<String, File>();

	public MultiPartRequest(Context context, String url,
			Map<String, String> params, ResponseListener<?, ?> listener) {
		super(context, url, params, listener);
	}

	public void addFile(String key, File file) {
		mFiles.put(key, file);
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + mBoundary;
	}

	@Override
	public byte[] getBody() {
		// The whole body, file bytes included, is held in memory before it is returned.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for (Map.Entry<String, String> entry : getParams().entrySet()) {
				write(out, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\""
						+ entry.getKey() + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
				write(out, entry.getValue() + "\r\n");
			}
			for (Map.Entry<String, File> entry : mFiles.entrySet()) {
				File file = entry.getValue();
				// A missing file is left out; the text parts still go.
				if (file == null || !file.isFile()) {
					LogUtils.w(TAG, "no file for part " + entry.getKey());
					continue;
				}
				write(out, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\""
						+ entry.getKey() + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				write(out, "\r\n");
			}
			// The trailing "--" after the boundary marks the last part. It is written even when no
			// params or files exist.
			write(out, "--" + mBoundary + "--\r\n");
		} catch (IOException e) {
			LogUtils.e(TAG, LogUtils.getStackTraceString(e));
			// getBody here declares no checked exception, so a file read failure is rethrown as an
			// unchecked exception after logging.
			throw new IllegalStateException("could not build multipart body", e);
		}
		return out.toByteArray();
	}

	/**
	 * Encodes each text as UTF-8 bytes, the charset the text part headers declare.
	 */
	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}
}
