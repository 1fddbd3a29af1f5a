/*
 * Refreshes a cached server address whenever a connectivity-change broadcast arrives. When a
 * usable connection is reported, it fetches a response on a background thread, takes the first
 * entry of its "sug" array and stores it under the "get_dns" preference. When no connection is
 * reported, it clears that preference to an empty string, so readers of "get_dns" see either the
 * latest suggested address or nothing.
 */
package com.ixsatro.orangecow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.ixsatro.orangecow.http.IpDispatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IpDispatchReceiver extends BroadcastReceiver {
    public static String DN_PUSH_URL = "http://dnlive.fastcdn.com/dnpush";
    public static String DN_GET_URL = "http://dnlive.fastcdn.com/dnget";

    @Override
    public void onReceive(final Context context, Intent intent) {
        NetworkInfo netinfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        intent.getStringExtra(ConnectivityManager.EXTRA_EXTRA_INFO);
        boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        // The broadcast must carry network info that is available and must not flag lost
        // connectivity; any other combination clears the cached value instead.
        if (netinfo != null && netinfo.isAvailable() && !noConnectivity) {// 是否有可用连接
            // onReceive runs on the main thread, so the blocking request is moved to its own
            // thread, and the application context is passed on rather than the receiver's context.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = IpDispatch.post(DN_GET_URL);
                    saveDnsIp(context.getApplicationContext(), result);
                }
            }).start();
        } else {
            PreferencesUtils.putString(context, "get_dns", "");
        }
    }

    public void showToast(String type, Object msg) {
        if (msg != null) {
            LogUtils.d("LiveInfo", type + " : " + msg.toString());
        }
    }

    /**
     * Leaves the stored value as it was when the result is empty, is not JSON, lacks "sug" or
     * holds an empty array; parse errors are swallowed and count as no address. Example:
     * {"sug":["a","b"]} stores "a".
     */
    final void saveDnsIp(Context context, String result) {
        String ip = "";
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject object = new JSONObject(result);
                JSONArray jsonArray = object.getJSONArray("sug");
                if (jsonArray != null && jsonArray.length() > 0) {
                    ip = jsonArray.get(0).toString();
                }
            }
        } catch (JSONException e) {
        }

        if (!TextUtils.isEmpty(ip)) {
            PreferencesUtils.putString(context, "get_dns", ip);
            LogUtils.d("LiveInfo", "dns:" + ip);
        }

    }
}
