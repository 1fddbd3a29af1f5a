package com.ixsatro.orangecow.http;

import android.text.TextUtils;

import com.ZaldaTo.common.utils.LogUtils;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.ixsatro.orangecow.http.rs.Result;
import com.ixsatro.orangecow.tools.HttpUtils;

/**
 * Adapts Volley's string callbacks into a typed result for a ResultCallback. onResponse parses the
 * body into clazz via HttpUtils.fromResponse; an empty body or any parse exception instead yields
 * a fresh instance flagged JSON_EXCEPTION. onErrorResponse builds a fresh instance whose code is
 * the HTTP status, or UNKNOWN when there is no network response. Fresh instances come from
 * clazz.newInstance, so V needs an accessible no-argument constructor; if that fails, the callback
 * receives null.
 */
class ResponseListener<T, V extends Result<T>> implements Listener<String>,
		ErrorListener {
	
	private static final String TAG = ResponseListener.class.getSimpleName();

	private Class<V> clazz;

	private ResultCallback<V> callback;

	public ResponseListener(Class<V> clazz, ResultCallback<V> callback) {
		super();
		this.clazz = clazz;
		this.callback = callback;
	}

	@Override
	public void onResponse(String response) {
		V v = null;
		try {
			if (TextUtils.isEmpty(response))
				throw new Exception(clazz.getName() + ": response is null");
			v = HttpUtils.fromResponse(response, clazz);
		} catch (Exception e) {
			LogUtils.e(TAG, clazz.getName() + "\r\n"
					+ LogUtils.getStackTraceString(e));
			try {
				v = clazz.newInstance();
				v.setResult_code(ResultCode.JSON_EXCEPTION);
			} catch (InstantiationException e1) {
				LogUtils.w(TAG, clazz.getName() + "\r\n"
						+ LogUtils.getStackTraceString(e1));
			} catch (IllegalAccessException e1) {
				LogUtils.w(TAG, clazz.getName() + "\r\n"
						+ LogUtils.getStackTraceString(e1));
			}
		}
		if (callback != null) {
			callback.onCallback(v);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		V v = null;
		try {
			v = clazz.newInstance();
			if (error.networkResponse != null) {
				// A raw HTTP status such as 404 shares the code field with server codes, so
				// ResultCode.getMsg would look up code_404.
				v.setResult_code(error.networkResponse.statusCode);
			} else {
				v.setResult_code(ResultCode.UNKNOWN);
			}
		} catch (InstantiationException e) {
			LogUtils.w(TAG, LogUtils.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			LogUtils.w(TAG, LogUtils.getStackTraceString(e));
		}
		if (callback != null) {
			callback.onCallback(v);
		}

	}

}
