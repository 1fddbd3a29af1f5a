package com.ixsatro.orangecow.http;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The stack of the upload queue: bodies go out in chunks instead of being buffered a second time
 * by the connection, and nothing is served from a cache.
 */
public class MultiPartStack extends HurlStack {

	@Override
	protected HttpURLConnection createConnection(URL url) throws IOException {
		HttpURLConnection connection = super.createConnection(url);
		connection.setUseCaches(false);
		connection.setChunkedStreamingMode(0);
		return connection;
	}
}
