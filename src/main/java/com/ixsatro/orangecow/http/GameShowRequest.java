package com.ixsatro.orangecow.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ixsatro.orangecow.config.Constants;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A form POST of the params to the server; the reply body is read as UTF-8 text and handed to
 * the ResponseListener, which also receives the errors.
 */
class GameShowRequest<V> extends com.android.volley.Request<String> {

	/**
	 * Posts are not repeated on a timeout: the server may already have done the write.
	 */
	private static final int TIMEOUT_MS = 15 * 1000;

	protected Context mContext;

	private Map<String, String> mParams;

	private ResponseListener<?, ?> mListener;

	public GameShowRequest(Context context, String url,
			Map<String, String> params, ResponseListener<?, ?> listener) {
		super(Method.POST, url, listener);
		mContext = context;
		mListener = listener;
		// Volley cannot encode a null value, so null keys and values are dropped.
		mParams = new HashMap<String, String>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getKey() != null && entry.getValue() != null) {
					mParams.put(entry.getKey(), entry.getValue());
				}
			}
		}
		setShouldCache(false);
		setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", Constants.USER_AGENT);
		return headers;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String body;
		try {
			body = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			body = new String(response.data);
		}
		return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
