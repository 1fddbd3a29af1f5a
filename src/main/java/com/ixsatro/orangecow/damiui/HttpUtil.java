/*
 * Thin wrapper over one Volley RequestQueue held by a lazily created singleton. Callers get the
 * instance, call initHttpUtil once with a Context, and then issue GET, form POST or image
 * requests. Results reach the caller's listeners unchanged, and Volley delivers those callbacks on
 * the main thread.
 */
package com.ixsatro.orangecow.damiui;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class HttpUtil {
    private static HttpUtil mHttpUtil;
    private RequestQueue mQueue;
    public static String filemd5 = "";

    /**
     * Must run before any request method, because mQueue stays null until then and add would throw
     * NullPointerException. Calling it again replaces the queue with a new one.
     */
    public void initHttpUtil(Context context) {
        mQueue = Volley.newRequestQueue(context);
    }

    /**
     * Creates the instance on first call without synchronization; the queue is not created here.
     */
    public static HttpUtil getInstance() {
        if (mHttpUtil == null) {
            mHttpUtil = new HttpUtil();
        }
        return mHttpUtil;
    }

    public void request(final Response.Listener<String> listener, final Response.ErrorListener errorListener, String url) {
        // method 0 is GET
        StringRequest request = new StringRequest(0, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The listeners are not null-checked, so a null one throws when Volley delivers
                // the result.
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error);
            }
        });

        mQueue.add(request);
    }

    public void requestPost(final Response.Listener<String> listener, final Response.ErrorListener errorListener, String url, final Map<String, String> params) {
        // method 1 is POST
        StringRequest request = new StringRequest(1, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error);
            }
        }) {
            // Volley form-encodes this map into the POST body; a null or empty map sends no body.
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };

        mQueue.add(request);
    }

    public void loadbitmap(final Response.Listener<Bitmap> listener, final Response.ErrorListener errorListener, String url) {
        // A maxWidth and maxHeight of 0 make Volley decode at full size. RGB_565 uses 2 bytes per
        // pixel and drops alpha, so a 1000×1000 image takes about 2 MB instead of 4 MB as
        // ARGB_8888.
        ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                listener.onResponse(response);
            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error);
            }
        });
        mQueue.add(imageRequest);
    }


}
