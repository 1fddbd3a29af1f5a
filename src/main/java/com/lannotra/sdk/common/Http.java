/*
 * Runs signed GET requests for the SDK. get builds the query on the caller's thread, performs the
 * request on a new thread per call, and hands the body or an HttpApiException to the Response
 * through a Handler on the main looper. buildQuery sorts the parameters, adds a seconds timestamp
 * and appends an MD5 signature over the unencoded pairs plus the secret. Only status 200 counts as
 * success; any other status and any exception become onFailure.
 */
package com.lannotra.sdk.common;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * SDK的HTTP请求。请求在后台线程执行，结果回调在主线程。
 */
public class Http {
    private static final String TAG = "Http";
    private static final int TIMEOUT = 15 * 1000;

    private final Handler mHandler;

    public Http(Context context) {
        // The main looper is taken from the context, so callbacks land on the main thread
        // whichever thread calls get.
        mHandler = new Handler(context.getMainLooper());
    }

    /**
     * GET请求。参数附加时间戳ts，并以secret签名：sign = md5(按键排序的k=v用&连接 + secret)。
     */
    public void get(final String url, HashMap<String, String> params, String secret,
                    final Response<String, HttpApiException> response) {
        // The query, including ts, is built before the thread starts, so the timestamp is the time
        // of the call.
        final String query = buildQuery(params, secret);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // A url that already contains ? gets the signed query joined with &; for
                    // example, a url ending in ?x=1 continues with &ts=...&sign=....
                    conn = (HttpURLConnection) new URL(url + (url.contains("?") ? "&" : "?") + query).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod("GET");
                    int code = conn.getResponseCode();
                    // Any status other than 200, including other 2xx codes, fails with the code in
                    // the reason, for example "HTTP status 404".
                    if (code != HttpURLConnection.HTTP_OK) {
                        deliverFailure(response, new HttpApiException("HTTP status " + code));
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int len;
                    // The whole body is gathered before decoding, so a multibyte UTF-8 character
                    // split across two 4096-byte reads still decodes intact.
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    final String body = out.toString("UTF-8");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            response.onSuccess(body);
                        }
                    });
                } catch (Exception e) {
                    // Any exception, from a malformed URL to a 15 s connect or read timeout,
                    // becomes a network-error failure delivered on the main thread.
                    L.w(TAG, "GET " + url + " failed: " + e);
                    deliverFailure(response, new HttpApiException("Network error: " + e.getMessage()));
                } finally {
                    // disconnect runs on every path, including the early return for a non-200
                    // status.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private void deliverFailure(final Response<String, HttpApiException> response, final HttpApiException e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                response.onFailure(e);
            }
        });
    }

    private static String buildQuery(HashMap<String, String> params, String secret) {
        // The TreeMap orders keys by String natural order, which both the signed text and the sent
        // query follow.
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        if (params != null) {
            sorted.putAll(params);
        }
        // Because ts is put after the copy, it overwrites any ts the caller passed.
        sorted.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder plain = new StringBuilder();
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : sorted.entrySet()) {
                // A null value is signed and sent as an empty value, as in k=.
                String value = e.getValue() == null ? "" : e.getValue();
                if (plain.length() > 0) {
                    plain.append('&');
                    query.append('&');
                }
                // The signed text uses raw keys and values, while the query uses URL-encoded ones.
                // For example, params {b="x y", a="1"} with ts=100 and secret s sign "a=1&b=x
                // y&ts=100s" and send a=1&b=x+y&ts=100&sign=<md5>.
                plain.append(e.getKey()).append('=').append(value);
                query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
            query.append("&sign=").append(md5(plain + (secret == null ? "" : secret)));
        } catch (Exception e) {
            L.e(TAG, "Build query failed: " + e);
        }
        return query.toString();
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // The & 0xff mask stops negative bytes from sign-extending, so each byte becomes
            // exactly two lowercase hex digits and the digest is 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * 请求失败，getReason给出原因。
     */
    public static class HttpApiException extends Exception {
        private final String mReason;

        public HttpApiException(String reason) {
            super(reason);
            mReason = reason;
        }

        public String getReason() {
            return mReason;
        }
    }
}
