package server;

import com.belmevik.library.client.ApiClient;
import com.belmevik.library.client.QuizApiService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Stand-in for the quiz show's backend (a game's server, which can't be had here): a small HTTP
 * server on the JDK's own com.sun.net.httpserver, bound to 127.0.0.1. It answers every path of
 * ApiClient.ApiInterface and QuizApiService from its own state (see State and the route classes),
 * taking each route's verb and path from the interface's own annotation. Each request is logged.
 * Run: java -cp ... server.StandInServer [port]
 */
public class StandInServer {

    /** A request as the routes see it. */
    public static class Req {
        public String method;
        public String path;
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> form = new HashMap<>();
        public final Map<String, String> pathParams = new HashMap<>();
        /** Multipart parts by name (file parts too, as their raw bytes in ISO-8859-1). */
        public final Map<String, String> parts = new HashMap<>();
        public String body = "";

        /** A form field, else a query parameter, else a multipart part; null if none. */
        public String param(String name) {
            if (form.containsKey(name)) return form.get(name);
            if (query.containsKey(name)) return query.get(name);
            return parts.get(name);
        }

        /** The named parameter, or a 400 reply when it is missing or empty. */
        public String required(String name) {
            String v = param(name);
            if (v == null || v.isEmpty()) throw new Reply(400, "missing field " + name);
            return v;
        }

        public JsonElement json() {
            if (body.isEmpty()) throw new Reply(400, "missing body");
            return new JsonParser().parse(body);
        }

        public <T> T json(Class<T> type) {
            T value = GSON.fromJson(json(), type);
            if (value == null) throw new Reply(400, "missing body");
            return value;
        }
    }

    /** Thrown by a route to answer with an error status and message. */
    public static class Reply extends RuntimeException {
        final int status;

        public Reply(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A raw text reply (not turned into JSON). */
    public static class Text {
        final String text;

        public Text(String text) {
            this.text = text;
        }
    }

    public interface Route {
        /** Returns the reply: an object sent as JSON, a Text, or null for an empty 200. */
        Object handle(Req req) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().create();

    private final HttpServer http;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    /** How many requests each path has answered. */
    public final Map<String, AtomicInteger> answered = new ConcurrentHashMap<>();
    public final State state = new State();

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        Accounts.register(this);
        Quizzes.register(this);
        Cricket.register(this);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        log("listening on " + server.url());
        return server;
    }

    /**
     * Arguments: the port (8080 by default), then optionally "--releases LIST": the released
     * versions that getAppVersionList answers, in place of State's, as comma-separated
     * VERSION[:supported][:latest][:maintenance] (State's own are "0.9,1.0:supported:latest").
     */
    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (args.length > 2 && args[1].equals("--releases")) {
            List<Map<String, Object>> releases = new ArrayList<>();
            for (String release : args[2].split(",")) {
                List<String> p = List.of(release.trim().split(":"));
                releases.add(State.version(p.get(0), p.contains("supported"), p.contains("latest"), p.contains("maintenance")));
            }
            server.state.versions.clear();
            server.state.versions.addAll(releases);
            log("releases " + releases);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    static void log(String line) {
        System.out.println("[stand-in] " + line);
    }

    /** Registers a route under the verb and path of the named method of a Retrofit interface. */
    public void on(Class<?> api, String methodName, Route route) {
        for (Method m : api.getMethods()) {
            if (!m.getName().equals(methodName)) continue;
            GET get = m.getAnnotation(GET.class);
            POST post = m.getAnnotation(POST.class);
            String verb = get != null ? "GET" : "POST";
            routes.put(verb + " " + normalize((get != null ? get.value() : post.value()).replaceFirst("^\\w+://[^/]+", "").replaceFirst("\\?.*", "")), route);
            return;
        }
        throw new IllegalArgumentException(methodName);
    }

    public void on(String methodName, Route route) {
        on(ApiClient.ApiInterface.class, methodName, route);
    }

    public void onQuiz(String methodName, Route route) {
        on(QuizApiService.class, methodName, route);
    }

    /** The path the routes use: no leading or trailing slash, no "api/v1/" base. */
    static String normalize(String path) {
        String p = path.replaceAll("^/+|/+$", "");
        return p.startsWith("api/v1/") ? p.substring("api/v1/".length()) : p;
    }

    private void serve(HttpExchange ex) throws IOException {
        Req req = new Req();
        int status = 200;
        String out;
        try {
            req.method = ex.getRequestMethod();
            req.path = normalize(ex.getRequestURI().getPath());
            parse(ex.getRequestURI().getRawQuery(), req.query);
            req.body = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parse(req.body, req.form);
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(req, type.substring(type.indexOf("boundary=") + 9));
            } else {
                req.body = new String(req.body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
            Route route = find(req);
            if (route == null) throw new Reply(404, "no route " + req.method + " " + req.path);
            Object reply = route.handle(req);
            out = reply == null ? "" : reply instanceof Text ? ((Text) reply).text : GSON.toJson(reply);
        } catch (Reply r) {
            status = r.status;
            out = GSON.toJson(java.util.Collections.singletonMap("message", r.getMessage()));
        } catch (Exception e) {
            status = 500;
            out = GSON.toJson(java.util.Collections.singletonMap("message", String.valueOf(e)));
        }
        answered.computeIfAbsent(String.valueOf(req.path), path -> new AtomicInteger()).incrementAndGet();
        log(req.method + " /" + req.path + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()) + " -> " + status);
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Route find(Req req) {
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String[] verbPath = e.getKey().split(" ", 2);
            if (!verbPath[0].equals(req.method)) continue;
            String[] want = verbPath[1].split("/");
            String[] got = req.path.split("/");
            if (want.length != got.length) continue;
            Map<String, String> params = new HashMap<>();
            boolean match = true;
            for (int i = 0; i < want.length && match; i++) {
                if (want[i].startsWith("{")) params.put(want[i].substring(1, want[i].length() - 1), got[i]);
                else match = want[i].equals(got[i]);
            }
            if (match) {
                req.pathParams.putAll(params);
                return e.getValue();
            }
        }
        return null;
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(Req req, String boundary) {
        for (String part : req.body.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            req.parts.put(key, part.substring(head + 4, Math.max(head + 4, part.length() - 2)));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }
}
