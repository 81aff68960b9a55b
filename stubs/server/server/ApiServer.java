package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement for the app's API server (its backend), for tests and runs only: a JDK HTTP server
 * on a free local port that answers every endpoint of the app's Retrofit interfaces. Its content
 * comes from stubs/server/data.json; what the app sends is kept and worked on. start() points the
 * app's base-URL setting at it.
 */
public final class ApiServer {

    /** A failure the app sees as a response with code 0 and this message. */
    static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    /** One request: its query, its JSON body and its session's user (null when none). */
    static class Call {
        final Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        byte[] raw;
        String contentType;
        String user;

        String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            JsonElement value = body.get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }
    }

    interface Handler {
        Object handle(Call call) throws Refused;
    }

    private static ApiServer instance;

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    final Gson gson = new Gson();
    final JsonObject data;
    /** Every request it got, as "METHOD /path?query", in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The files it serves by path: its pages, and what the app uploaded. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final String baseUrl;
    /** Live evaluations by user and lesson. */
    public final Map<String, Object> evaluations = new ConcurrentHashMap<>();
    /** The watch-time statistics uploaded. */
    public final List<String> statistics = Collections.synchronizedList(new ArrayList<>());

    public static synchronized ApiServer start() {
        if (instance == null) {
            try {
                instance = new ApiServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("sophon.api.url", instance.baseUrl);
        }
        return instance;
    }

    private ApiServer() throws IOException {
        data = gson.fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        for (Map.Entry<String, JsonElement> page : data.getAsJsonObject("pages").entrySet()) {
            files.put("/pages/" + page.getKey(), page.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
        }
        routes.put("GET /config/app", call -> data.get("config"));
        routes.put("GET /config/common", call -> data.getAsJsonObject("commonConfig").get(call.param("name")));
        routes.put("GET /course/list", call -> data.get("courses"));
        routes.put("GET /discover/list", call -> data.get("discovers"));
        routes.put("GET /discover/banners", call -> data.get("banners"));
        routes.put("GET /discover/tabs", call -> data.get("suggestionTabs"));
        routes.put("GET /live/evaluation", call -> evaluations.getOrDefault(call.user + "/" + call.param("courseId"),
                Collections.singletonMap("hasEvaluation", false)));
        routes.put("GET /live/evaluation/tags", call -> data.get("evaluationTags"));
        routes.put("POST /live/evaluation", call -> {
            int score = Integer.parseInt(call.param("score"));
            if (score < 1 || score > 5) {
                return 0;
            }
            call.body.addProperty("hasEvaluation", true);
            evaluations.put(call.user + "/" + call.param("lessonId"), call.body);
            return 1;
        });
        routes.put("POST /live/statistic", call -> statistics.add(call.body.toString()));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String route = exchange.getRequestMethod() + " " + path;
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? route : route + "?" + query);
        Call call = new Call();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                call.query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        call.raw = exchange.getRequestBody().readAllBytes();
        call.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (call.contentType != null && call.contentType.startsWith("application/json") && call.raw.length > 0) {
            call.body = gson.fromJson(new String(call.raw, StandardCharsets.UTF_8), JsonObject.class);
        }
        byte[] file = files.get(path);
        if (file != null) {
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html; charset=utf-8"
                    : "application/octet-stream");
            send(exchange, 200, file);
            return;
        }
        JsonObject resp = new JsonObject();
        Handler handler = routes.get(route);
        int status = 200;
        try {
            if (handler == null) {
                status = 404;
                throw new Refused("no such endpoint: " + route);
            }
            resp.add("data", gson.toJsonTree(handler.handle(call)));
            resp.addProperty("code", 1);
        } catch (Refused refused) {
            resp.addProperty("code", 0);
            resp.addProperty("message", refused.getMessage());
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, resp.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
