/*
 * API stand-in server: a small replacement for the app's own server, which can't be had. It
 * answers every endpoint of com.ixsatro.orangecow.http.Request from an in-memory Store seeded
 * from /stubserver/data.json, serves placeholder images, uploaded files and the few web pages
 * the app opens under WAP_HOST.
 *
 * Base URL for the app: Request.java builds Constants.HOST + "/v2_user/login?ysx_api_version=2.0"
 * (every path starts with "/"), so API_HOST = WAP_HOST = SHARE_HOST = "http://127.0.0.1:<port>"
 * with no trailing slash. Paths are also found under any leading prefix ("/api/v2_user/login").
 * Qiniu uploads go to UP_HOST = "http://127.0.0.1:<port + 1>" (getUploadPort()).
 *
 * Start alone: java -cp <classes>:<gson jar> stubserver.ApiServer [port]   (default 8080)
 * In-process: ApiServer s = ApiServer.start(0); ... s.getPort(); s.store(); s.stop();
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Answers each request by trying the route map and then static files on the path with its leading
 * segments dropped one at a time, so "/api/v2_user/login" reaches "/v2_user/login". Handlers run
 * one at a time under the Store's lock. Each handler's result or ApiError is wrapped in a
 * result_code/result_data envelope, code 1 meaning success. Any JSON string beginning "~/" becomes
 * an absolute URL on the request's own Host. A second listener on a raw socket parses Qiniu
 * uploads by hand and passes them to the "/qiniu" routes.
 */
public class ApiServer {

    /** One endpoint: returns the result_data, or throws ApiError for a failure code. */
    interface Handler {
        Object handle(Req r) throws ApiError;
    }

    static class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The request as the handlers see it: query and body params merged, uploaded files, base URL. */
    static class Req {
        final Map<String, String> p = new HashMap<String, String>();
        final Map<String, Store.Upload> files = new HashMap<String, Store.Upload>();
        String base;
        String path;
        String method;

        String s(String k) {
            String v = p.get(k);
            return v == null || "null".equals(v) ? "" : v.trim();
        }

        int i(String k) {
            try {
                return (int) Double.parseDouble(s(k));
            } catch (Exception e) {
                return 0;
            }
        }

        boolean has(String k) {
            return !s(k).isEmpty();
        }

        int page() {
            return Math.max(0, i("limit"));
        }

        int size() {
            return i("offset") > 0 ? i("offset") : 10;
        }
    }

    private final HttpServer http;
    private final ServerSocket upload;
    private final ExecutorService pool;
    private final Store store;
    final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Pages pages;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, byte[]> pngs = new HashMap<String, byte[]>();

    private ApiServer(int port) throws IOException {
        store = Store.load();
        new AccountApi(store).register(routes);
        new VideoApi(store).register(routes);
        new LiveApi(store).register(routes);
        pages = new Pages(store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        http.start();
        upload = new ServerSocket(port == 0 ? 0 : port + 1, 50, InetAddress.getByName("127.0.0.1"));
        Thread uploads = new Thread(this::uploads, "stub-server uploads");
        uploads.setDaemon(true);
        uploads.start();
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Qiniu's upload host, the port after the API's (a free one when the API's is). */
    public int getUploadPort() {
        return upload.getLocalPort();
    }

    public void stop() {
        try {
            upload.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        http.stop(0);
        pool.shutdownNow();
    }

    public Store store() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer s = start(port);
        System.out.println("API stand-in listening on http://127.0.0.1:" + s.getPort()
                + "  (API_HOST = WAP_HOST = http://127.0.0.1:" + s.getPort() + ", uploads http://127.0.0.1:"
                + s.getUploadPort() + ")");
    }

    private void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + getPort() : host);
        r.path = ex.getRequestURI().getRawPath();
        parseForm(ex.getRequestURI().getRawQuery(), r.p);
        readBody(ex, r);
        String path = decode(r.path);
        String[] segs = path.split("/");
        for (int k = 1; k <= Math.max(1, segs.length - 1); k++) {
            String sub = "/" + join(segs, k);
            Handler h = routes.get(sub);
            if (h != null) {
                api(ex, r, sub, h);
                return;
            }
            if (staticFile(ex, r, sub)) {
                return;
            }
        }
        System.out.println("[stub-server] 404 " + r.method + " " + path);
        JsonObject env = envelope(404, "no such endpoint: " + path, null);
        send(ex, 404, "application/json; charset=utf-8", json(env, r.base));
    }

    private void api(HttpExchange ex, Req r, String route, Handler h) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json(call(r, route, h), r.base));
    }

    private JsonObject call(Req r, String route, Handler h) {
        JsonObject env;
        try {
            Object data;
            synchronized (store) {
                data = h.handle(r);
            }
            env = envelope(1, "success", data);
        } catch (ApiError e) {
            env = envelope(e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            env = envelope(500, "server error: " + e, null);
        }
        System.out.println("[stub-server] " + r.method + " " + route + " " + r.p.keySet() + " -> " + env.get("result_code"));
        return env;
    }

    /**
     * Qiniu's upload host, on a port of its own. The SDK takes an answer as Qiniu's only with a
     * header named exactly "X-Reqid"; HttpServer writes header names as "X-reqid", so this
     * listener reads the upload and writes its answer by hand. A form upload goes to the /qiniu
     * route, a block upload's steps to /qiniu/mkblk, /qiniu/bput and /qiniu/mkfile; a failed step
     * answers its code as the status (701 makes the SDK send the block anew).
     */
    private void uploads() {
        while (!upload.isClosed()) {
            try (Socket s = upload.accept()) {
                InputStream in = new BufferedInputStream(s.getInputStream());
                OutputStream out = s.getOutputStream();
                Req r = new Req();
                String[] start = line(in).split(" ");
                r.method = start[0];
                r.path = start[1].replaceFirst("^http://[^/]*", "");
                Map<String, String> head = new HashMap<String, String>();
                for (String h = line(in); !h.isEmpty(); h = line(in)) {
                    head.put(h.substring(0, h.indexOf(':')).toLowerCase(), h.substring(h.indexOf(':') + 1).trim());
                }
                byte[] body = new byte[Integer.parseInt(head.getOrDefault("content-length", "0"))];
                new DataInputStream(in).readFully(body);
                String auth = head.getOrDefault("authorization", "");
                if (auth.startsWith("UpToken ")) {
                    // A block upload's step: "Authorization: UpToken <token>" and the raw bytes.
                    r.p.put("token", auth.substring(8));
                    r.files.put("body", new Store.Upload("", "", body));
                } else {
                    parseBody(body, head.get("content-type"), r);
                }
                r.base = "http://127.0.0.1:" + getPort();
                String route = "/qiniu" + r.path.replaceFirst("^(/[a-z]+)?.*", "$1");
                JsonObject env = call(r, route, routes.get(route));
                int code = env.get("result_code").getAsInt();
                byte[] answer = json(code == 1 ? env.get("result_data") : env, r.base);
                out.write(("HTTP/1.1 " + (code == 1 ? "200 OK" : code + " Error")
                        + "\r\nX-Reqid: " + Long.toHexString(System.nanoTime())
                        + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + answer.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(answer);
            } catch (IOException | RuntimeException e) {
                if (!upload.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            b.append((char) c);
        }
        return b.toString().trim();
    }

    private JsonObject envelope(int code, String msg, Object data) {
        JsonObject env = new JsonObject();
        env.addProperty("result_code", code);
        env.addProperty("result_mag", msg);
        env.add("result_data", gson.toJsonTree(data));
        return env;
    }

    private byte[] json(Object o, String base) {
        String text = gson.toJson(o).replace("\"~/", "\"" + base + "/");
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** Images, uploads, media placeholders and web pages; false when the path is none of them. */
    private boolean staticFile(HttpExchange ex, Req r, String path) throws IOException {
        if (path.startsWith("/img/")) {
            send(ex, 200, "image/png", png(path));
            return true;
        }
        if (path.startsWith("/uploads/")) {
            Store.Upload u;
            synchronized (store) {
                u = store.uploads.get(path);
            }
            if (u == null) {
                return false;
            }
            send(ex, 200, u.type == null || u.type.isEmpty() ? "application/octet-stream" : u.type, u.data);
            return true;
        }
        if (path.startsWith("/media/") || path.startsWith("/live/stream/")) {
            String key = path.substring(path.lastIndexOf('/') + 1);
            Store.Upload u;
            synchronized (store) {
                u = store.uploads.get("/uploads/qiniu/" + key.replaceFirst("\\.mp4$", ""));
            }
            send(ex, 200, "video/mp4", u != null ? u.data : new byte[] {0, 0, 0, 8, 'f', 'r', 'e', 'e'});
            return true;
        }
        String html;
        synchronized (store) {
            html = pages.page(path, r);
        }
        if (html == null) {
            return false;
        }
        boolean isJson = html.startsWith("{");
        send(ex, 200, isJson ? "application/json; charset=utf-8" : html.startsWith("<") ? "text/html; charset=utf-8"
                : "text/plain; charset=utf-8", html.replace("\"~/", "\"" + r.base + "/").getBytes(StandardCharsets.UTF_8));
        return true;
    }

    private byte[] png(String path) throws IOException {
        synchronized (pngs) {
            byte[] b = pngs.get(path);
            if (b == null) {
                BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
                int h = path.hashCode();
                Color c = new Color(0x80 | (h & 0x7f), 0x60 | ((h >> 8) & 0x7f), 0x40 | ((h >> 16) & 0x7f));
                for (int x = 0; x < 16; x++) {
                    for (int y = 0; y < 16; y++) {
                        img.setRGB(x, y, c.getRGB());
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                b = out.toByteArray();
                pngs.put(path, b);
            }
            return b;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    // ---- request parsing ----

    private static void readBody(HttpExchange ex, Req r) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        parseBody(buf.toByteArray(), ex.getRequestHeaders().getFirst("Content-Type"), r);
    }

    private static void parseBody(byte[] body, String type, Req r) {
        if (body.length == 0) {
            return;
        }
        type = type == null ? "" : type;
        if (type.toLowerCase().startsWith("multipart/")) {
            int at = type.indexOf("boundary=");
            if (at >= 0) {
                String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
                parseMultipart(body, boundary, r);
            }
        } else if (!type.toLowerCase().contains("json")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.p);
        }
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(k, v);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            String ctype = "";
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    ctype = line.substring(13).trim();
                }
            }
            if (name != null) {
                if (filename != null) {
                    r.files.put(name, new Store.Upload(filename, ctype, data));
                } else {
                    r.p.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int at = head.indexOf("; " + key + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + key + "=\"");
            if (at < 0) {
                return null;
            }
            at -= 1;
        }
        int from = at + key.length() + 4;
        int end = head.indexOf('"', from);
        return end < 0 ? null : head.substring(from, end);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int k = from; k <= hay.length - needle.length; k++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[k + j] != needle[j]) {
                    continue outer;
                }
            }
            return k;
        }
        return -1;
    }

    private static String join(String[] segs, int from) {
        StringBuilder b = new StringBuilder();
        for (int k = from; k < segs.length; k++) {
            if (b.length() > 0) {
                b.append('/');
            }
            b.append(segs[k]);
        }
        return b.toString();
    }
}
