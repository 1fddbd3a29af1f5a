package com.ixsatro.orangecow.tools;

import com.google.gson.Gson;

public class HttpUtils {

    private static final Gson GSON = new Gson();

    /**
     * Parses a server reply into its result class; throws on JSON that doesn't fit.
     */
    public static <V> V fromResponse(String json, Class<V> clazz) {
        V v = GSON.fromJson(json, clazz);
        if (v == null) {
            throw new IllegalArgumentException("empty response for " + clazz.getName());
        }
        return v;
    }
}
