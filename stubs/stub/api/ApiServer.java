/*
 * Stand-in for the app's API server (test/dev only). The real API cannot be reached here, so this
 * small server on the JDK's own com.sun.net.httpserver answers every endpoint the app calls, from
 * an in-memory store (Store) generated at start. The app finds it through the "api.url" system
 * property that ApiCache.buildUrl reads: set it to baseUrl(), e.g. http://127.0.0.1:PORT/1.0.
 * Run standalone: java stub.api.ApiServer [port]   (prints the base URL).
 */
package stub.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {

    /** Every API path lies under this prefix, as in the app's default base URL. */
    public static final String PREFIX = "/1.0";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, byte[]> imageCache = new ConcurrentHashMap<>();

    private ApiServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
        this.store = new Store("http://127.0.0.1:" + server.getAddress().getPort() + PREFIX);
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static ApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        ApiServer api = new ApiServer(http, executor);
        http.createContext("/", api::handle);
        http.start();
        return api;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + PREFIX;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** For the update tests: the version code (and force flag) that GET /config announces. */
    public void setLatestVersion(int versionCode, boolean forceUpdate) {
        synchronized (store) {
            store.latestVersionCode = versionCode;
            store.forceUpdate = forceUpdate;
        }
    }

    /** For the report tests: spam reports held on a comment ("comment", its id) or a user ("user", gid). */
    public int spamReports(String kind, String id) {
        return store.spamReports(kind, id);
    }

    /** For the report tests: the report texts sent for a book (PUT /books/{gid}/flag), oldest first. */
    public java.util.List<String> flagContents(String bookGid) {
        return store.flagContents(bookGid);
    }

    /** For the premium tests: a test's own call is the only way an account becomes ad-free. */
    public void setAdFreeUntil(String email, long until) {
        store.setAdFreeUntil(email, until);
    }

    public static void main(String[] args) throws IOException {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(api.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (!path.startsWith(PREFIX + "/")) {
                send(ex, 404, "application/json; charset=utf-8", Json.write(Store.error(404, "Not found")));
                return;
            }
            String[] raw = path.substring(PREFIX.length() + 1).split("/");
            String[] seg = new String[raw.length];
            for (int i = 0; i < raw.length; i++) seg[i] = URLDecoder.decode(raw[i], StandardCharsets.UTF_8);
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod();
            byte[] bodyBytes;
            try (InputStream in = ex.getRequestBody()) {
                bodyBytes = in.readAllBytes();
            }
            String text = new String(bodyBytes, StandardCharsets.UTF_8).trim();
            Object body = text.isEmpty() ? null : Json.parse(text);
            if (!files(ex, method, seg, query)) {
                Object reply = route(ex, method, seg, query, body);
                if (reply == null) {
                    send(ex, 404, "application/json; charset=utf-8",
                            Json.write(Store.error(404, "No endpoint " + method + " " + path)));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", Json.write(reply));
                }
            }
        } catch (RuntimeException e) {
            send(ex, 400, "application/json; charset=utf-8", Json.write(Store.error(400, String.valueOf(e.getMessage()))));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object body) {
        return body instanceof Map ? (Map<String, Object>) body : new LinkedHashMap<>();
    }

    /** The JSON endpoints; null when nothing matches. */
    private Object route(HttpExchange ex, String m, String[] s, Map<String, String> q, Object body) {
        int n = s.length;
        boolean get = m.equals("GET"), post = m.equals("POST"), put = m.equals("PUT"), delete = m.equals("DELETE");
        Map<String, Object> b = map(body);
        switch (s[0]) {
            case "config":
                return n == 1 && get ? store.config() : null;
            case "stats":
                return n == 1 && get ? store.stats() : null;
            case "books":
                if (n == 1 && get) return store.books(q);
                if (n == 2 && get && s[1].equals("tags")) return store.tags();
                if (n == 2 && get && s[1].equals("hot")) return store.hot(24);
                if (n == 3 && get && s[1].equals("hot")) return store.hot(Store.parseInt(s[2], 0));
                if (n == 2 && get) {
                    return store.book(s[1], store.userByToken(ex.getRequestHeaders().getFirst("Authorization")));
                }
                if (n == 3 && get && s[2].equals("similar")) return store.similar(s[1]);
                if (n == 3 && get && s[2].equals("messages")) return store.messages(s[1], q);
                if (n == 3 && post && s[2].equals("messages")) return store.postMessage(s[1], b);
                if (n == 3 && put && s[2].equals("flag")) return store.flag(s[1], b);
                if (n == 5 && put && s[2].equals("messages") && s[4].equals("spam")) return store.messageSpam(s[1], s[3]);
                if (n == 5 && get && s[2].equals("chapters") && s[4].equals("pages")) return store.pages(s[1], s[3]);
                return null;
            case "users":
                if (n == 1 && post) return store.signUp(b);
                if (n == 2 && post && s[1].equals("login")) return store.login(b);
                if (n == 2 && post && s[1].equals("forgot")) return store.forgot(b);
                if (n == 2 && get) return store.user(s[1]);
                if (n == 2 && put) return store.updateUser(s[1], b);
                if (n == 2 && delete) return store.deleteUser(s[1]);
                if (n == 3 && get && s[2].equals("ping")) return store.ping(s[1]);
                if (n == 3 && get && s[2].equals("verify-request")) return store.verifyRequest(s[1]);
                if (n == 3 && put && s[2].equals("spam")) return store.userSpam(s[1]);
                if (n == 3 && post && s[2].equals("avatar")) return store.avatar(s[1], b);
                if (n == 3 && post && s[2].equals("import_chapters_readed")) return store.importChapters(s[1], body);
                if (n == 4 && get && s[2].equals("books") && (s[3].equals("favorites") || s[3].equals("likes"))) {
                    return store.userBooks(s[1], s[3].equals("likes"), q);
                }
                if (n == 5 && s[2].equals("books")) {
                    if (post && s[4].equals("like")) return store.like(s[1], s[3]);
                    if (delete && s[4].equals("like")) return store.unlike(s[1], s[3]);
                    if (post && s[4].equals("favorite")) return store.addFavourite(s[1], s[3]);
                    if (delete && s[4].equals("favorite")) return store.removeFavourite(s[1], s[3]);
                    if (put && s[4].equals("rate")) return store.rate(s[1], s[3], b);
                    if (get && s[4].equals("chapters_readed")) return store.readChapters(s[1], s[3]);
                }
                if (n == 7 && put && s[2].equals("books") && s[4].equals("chapters") && s[6].equals("readed")) {
                    return store.markChapterRead(s[1], s[3], s[5]);
                }
                return null;
            default:
                return null;
        }
    }

    /** Images, ad pages and the update package; false when the path is not one of them. */
    private boolean files(HttpExchange ex, String m, String[] s, Map<String, String> q) throws IOException {
        if (!m.equals("GET")) return false;
        int n = s.length;
        byte[] png = null;
        if (n == 2 && s[0].equals("covers")) {
            int[] seed = store.coverSeed(s[1]);
            if (seed != null) png = imageCache.computeIfAbsent("c/" + s[1], k -> Png.cover(seed[0], seed[1]));
        } else if (n == 4 && s[0].equals("pages")) {
            int[] seed = store.pageImageSeed(s[1], s[2], s[3]);
            if (seed != null) png = imageCache.computeIfAbsent("p/" + s[2] + "/" + s[3], k -> Png.page(seed[0], seed[1]));
        } else if (n == 2 && s[0].equals("avatars")) {
            byte[] image = store.avatarImages.get(s[1]);
            if (image == null) return false;
            send(ex, 200, s[1].endsWith(".png") ? "image/png" : "image/jpeg", image);
            return true;
        } else if (n == 2 && s[0].equals("ads")) {
            String title = s[1].equals("banner") ? "Banner ad" : s[1].equals("interstitial") ? "Interstitial ad" : null;
            if (title == null) return false;
            send(ex, 200, "text/html; charset=utf-8", page(title, "Placeholder " + title.toLowerCase()
                    + " served by the API stand-in" + (q.containsKey("w") ? " (" + q.get("w") + "x" + q.get("h") + ")" : "") + "."));
            return true;
        } else if (n == 1 && s[0].equals("remove-ads")) {
            send(ex, 200, "text/html; charset=utf-8", page("Remove ads",
                    "Ad-free plans for account " + q.getOrDefault("gid", "") + " are not sold by the API stand-in."));
            return true;
        } else if (n == 2 && s[0].equals("app") && s[1].equals("download")) {
            send(ex, 200, "application/vnd.android.package-archive",
                    "PK placeholder update package from the API stand-in".getBytes(StandardCharsets.US_ASCII));
            return true;
        } else {
            return false;
        }
        if (png == null) return false;
        send(ex, 200, "image/png", png);
        return true;
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body style=\"margin:0;font-family:sans-serif;background:#ffd54f;text-align:center\">"
                + "<h3 style=\"margin:8px\">" + title + "</h3><p style=\"margin:4px\">" + text + "</p></body></html>";
    }
}
