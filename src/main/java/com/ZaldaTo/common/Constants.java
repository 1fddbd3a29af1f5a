package com.ZaldaTo.common;

/**
 * Hosts the app talks to, read from system properties so that they point at the API stand-in
 * server on this machine: "orangecow.api.host" (API_HOST, default http://127.0.0.1:8080),
 * "orangecow.wap.host" (WAP_HOST, the web pages, default API_HOST) and "orangecow.share.host"
 * (SHARE_HOST, default WAP_HOST) and "orangecow.up.host" (UP_HOST, Qiniu's upload host, default
 * http://127.0.0.1:8081). Callers append paths that start with "/", so a trailing slash
 * is dropped.
 */
public class Constants {

    public static String API_HOST = host("orangecow.api.host", "http://127.0.0.1:8080");

    public static String WAP_HOST = host("orangecow.wap.host", API_HOST);

    public static String SHARE_HOST = host("orangecow.share.host", WAP_HOST);

    public static String UP_HOST = host("orangecow.up.host", "http://127.0.0.1:8081");

    /**
     * Baidu stats stay off: they would report to an outside server.
     */
    public static final boolean USE_BAIDU_STAT = false;

    private static String host(String property, String def) {
        String value = System.getProperty(property, def);
        return value.endsWith("/") ? value.substring(0, value.length() - 1) : value;
    }
}
