/*
 * Stand-in for Umeng social's WeChat sign-in handler under its shrunk name a_2 (the Umeng social
 * SDK can't be had): what its background tasks e and f use. T is told of a finished sign-in, k_3
 * says it was for WeChat's moments rather than WeChat, and a(answer) and h(answer) read WeChat's
 * JSON answer into a Bundle or a Map (empty when there is no answer). WeChat is never installed
 * here, so nothing makes one.
 */
package com.umeng.socialize.weixin.a;

import android.os.Bundle;

import com.umeng.socialize.controller.listener.SocializeListeners;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class a_2 {

    SocializeListeners.UMAuthListener T;
    boolean k_3;

    Bundle a(String answer) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : h(answer).entrySet()) {
            bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return bundle;
    }

    Map<String, Object> h(String answer) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (answer == null) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(answer);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.get(key));
            }
        } catch (JSONException e) {
            // Not JSON: nothing to read.
        }
        return map;
    }
}
