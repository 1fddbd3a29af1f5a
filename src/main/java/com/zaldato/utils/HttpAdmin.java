/*
 * Checks whether a URL answers an HTTP GET by opening a connection and requesting its response
 * stream, turning any exception into false. The connection sits in a static field shared by every
 * caller, so disconnect() acts on whichever checkUrl call set it last.
 */
package com.zaldato.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpAdmin {
    private static final String TAG = "ZaldaToHttpAdmin";
    private static final boolean DEBUG = true;

    private static HttpURLConnection connection = null;

    public HttpAdmin() {

    }

    public static void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Returns true only when getInputStream completes. HttpURLConnection throws IOException for
     * status 400 and above, so a 404 or 500 reply gives false, as do malformed URLs and
     * unreachable hosts.
     */
    public static boolean checkUrl(String urlString, boolean getMethod) {
        if (DEBUG) Log.d(TAG, "url:" + urlString);
        boolean result = false;

        InputStreamReader reader = null;

        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");

            connection.getInputStream();

            result = true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
