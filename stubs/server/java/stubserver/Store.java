/*
 * In-memory store of the API stand-in server: a replacement for the app's own server, which
 * can't be had. Seeded from /stubserver/data.json on the class path; every write of the
 * stand-in lands here, so later reads show it. Rows are Gson JsonObjects; strings starting with
 * "~/" are this server's own URLs (the base is added per request).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Store {

    /** A file received by an upload, served back from /uploads/. */
    public static class Upload {
        public final String name;
        public final String type;
        public final byte[] data;

        Upload(String name, String type, byte[] data) {
            this.name = name;
            this.type = type;
            this.data = data;
        }
    }

    final JsonObject seed;
    final Map<String, List<JsonObject>> tables = new LinkedHashMap<String, List<JsonObject>>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<String, Long> smsTimes = new HashMap<String, Long>();
    final Set<String> smsChecked = new HashSet<String>();
    final Map<String, Upload> uploads = new LinkedHashMap<String, Upload>();
    final Map<String, String> uploadTokens = new HashMap<String, String>();
    /** Blocks of Qiniu's block uploads by their ctx. */
    final Map<String, byte[]> blocks = new HashMap<String, byte[]>();
    final Set<String> done = new HashSet<String>();
    final Random random = new Random();
    final long startTime = now();

    Store(JsonObject seed) {
        this.seed = seed;
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) {
                continue;
            }
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                if (row.isJsonObject()) {
                    JsonObject o = row.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> f : new ArrayList<Map.Entry<String, JsonElement>>(o.entrySet())) {
                        if (f.getKey().endsWith("time") && f.getValue().isJsonPrimitive()
                                && f.getValue().getAsJsonPrimitive().isNumber() && f.getValue().getAsLong() < 0) {
                            o.addProperty(f.getKey(), startTime + f.getValue().getAsLong());
                        }
                    }
                    rows.add(o);
                }
            }
            tables.put(e.getKey(), rows);
        }
        for (String t : new String[] {"messages", "reports", "shares", "checkins", "pending_videos",
                "downloads", "device_tokens", "room_users", "popularity_log", "pushes", "error_logs"}) {
            if (!tables.containsKey(t)) {
                tables.put(t, new ArrayList<JsonObject>());
            }
        }
    }

    static Store load() {
        try {
            Reader in = new InputStreamReader(Store.class.getResourceAsStream("/stubserver/data.json"),
                    StandardCharsets.UTF_8);
            try {
                return new Store(JsonParser.parseReader(in).getAsJsonObject());
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /stubserver/data.json", e);
        }
    }

    // ---- lookups for tests ----

    /** The rows of a table (users, anchors, videos, comments, reprints, orders, follows ...), live. */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<JsonObject>();
            tables.put(name, rows);
        }
        return rows;
    }

    public synchronized JsonObject user(int uid) {
        return find("users", "uid", uid);
    }

    public synchronized JsonObject userByMobile(String mobile) {
        return mobile == null || mobile.isEmpty() ? null : find("users", "mobile", mobile);
    }

    /** The last SMS code sent to a mobile (the stand-in SMS gateway), or null. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Comments on a target: type 2 video, 4 game, 5 reprint. */
    public synchronized List<JsonObject> comments(int type, int targetId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : table("comments")) {
            if (i(c, "type") == type && i(c, "target") == targetId) {
                out.add(c);
            }
        }
        return out;
    }

    public synchronized List<JsonObject> orders(int uid) {
        return all("orders", "uid", uid);
    }

    public synchronized boolean follows(int from, int to) {
        for (JsonObject f : table("follows")) {
            if (i(f, "from") == from && i(f, "to") == to) {
                return true;
            }
        }
        return false;
    }

    /** A file kept by an upload, by the URL (or path) the server handed out for it. */
    public synchronized Upload upload(String url) {
        int at = url.indexOf("/uploads/");
        return at < 0 ? null : uploads.get(url.substring(at));
    }

    // ---- helpers for the handlers ----

    JsonObject find(String table, String key, Object value) {
        for (JsonObject o : table(table)) {
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    List<JsonObject> all(String table, String key, Object value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : table(table)) {
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(String.valueOf(value))) {
                out.add(o);
            }
        }
        return out;
    }

    int nextId(String table, String key) {
        int max = 0;
        for (JsonObject o : table(table)) {
            max = Math.max(max, i(o, key));
        }
        return max + 1;
    }

    String keepUpload(Upload u) {
        String safe = u.name == null || u.name.isEmpty() ? "file" : u.name.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/uploads/" + (uploads.size() + 1) + "/" + safe;
        uploads.put(path, u);
        return "~" + path;
    }

    String code(int digits) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < digits; k++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    JsonObject obj(String key) {
        return seed.getAsJsonObject(key);
    }

    JsonArray arr(String key) {
        return seed.getAsJsonArray(key);
    }

    /** Wall-clock seconds (Instant, not System.currentTimeMillis, which Robolectric replaces in tests). */
    static long now() {
        return Instant.now().getEpochSecond();
    }

    static int i(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(o.get(k).getAsString());
        } catch (Exception e) {
            return 0;
        }
    }

    static long l(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) {
            return 0;
        }
        try {
            return (long) Double.parseDouble(o.get(k).getAsString());
        } catch (Exception e) {
            return 0;
        }
    }

    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (Exception e) {
            return 0;
        }
    }

    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
