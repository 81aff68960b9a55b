package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the app's API server (its backend), for tests and runs only: a JDK HTTP server
 * on a free local port (8080 when free) that answers every endpoint of the app's Retrofit interfaces. Its content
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
    /** While true it drops every request unanswered, as a lost network does. */
    public volatile boolean offline;
    /** The SMS gateway's part: the last code it sent to each number. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** WeChat's server's part: the auth codes it gave, to their openid, and the openids bound to numbers. */
    final Map<String, String> weChatCodes = new ConcurrentHashMap<>();
    final Map<String, String> weChatBindings = new ConcurrentHashMap<>();
    /** The feedback it got: the user's number, the text and the image links. */
    public final List<JsonObject> feedbacks = Collections.synchronizedList(new ArrayList<>());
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
        routes.put("POST /user/sendCode", call -> {
            String code = String.format("%06d", new Random().nextInt(1_000_000));
            smsCodes.put(mobile(call.param("mobile")), code);
            // The code goes only to standard output and into smsCodes, where a test can read it,
            // and no text message reaches the number, unlike a real SMS gateway, which delivers
            // the code to the phone.
            System.out.println("[SMS to " + call.param("mobile") + "] 验证码 " + code);
            return "sent";
        });
        routes.put("POST /user/login", call -> {
            String mobile = mobile(call.param("mobile"));
            if (!call.param("verificationCode").equals(smsCodes.get(mobile))) {
                throw new Refused("验证码错误");
            }
            smsCodes.remove(mobile);
            if (call.param("openid") != null) {
                weChatBindings.put(call.param("openid"), mobile);
            }
            return login(mobile);
        });
        routes.put("POST /user/quickLogin", call ->
                login(mobile(new String(Base64.getDecoder().decode(call.param("loginToken")), StandardCharsets.UTF_8))));
        routes.put("GET /wechat/authorize", call -> {
            String code = "wx" + UUID.randomUUID().toString().substring(0, 8);
            // Any openid the caller names gets an auth code at once, with no user consent step,
            // unlike WeChat's own authorization, where the user must approve before a code is
            // issued.
            weChatCodes.put(code, call.param("openid"));
            return code;
        });
        routes.put("POST /user/wechatLogin", call -> {
            String openid = weChatCodes.remove(call.param("code"));
            if (openid == null) {
                throw new Refused("微信授权已失效");
            }
            String mobile = weChatBindings.get(openid);
            JsonObject resp = new JsonObject();
            resp.addProperty("firstBind", mobile == null);
            resp.add("loginInfo", mobile == null ? null : login(mobile));
            return resp;
        });
        routes.put("POST /user/logoff", call -> {
            String mobile = user(call);
            users.remove(mobile);
            sessions.values().removeIf(mobile::equals);
            weChatBindings.values().removeIf(mobile::equals);
            return null;
        });
        routes.put("POST /file/upload", call -> {
            String body = new String(call.raw, StandardCharsets.ISO_8859_1);
            String boundary = "--" + call.contentType.substring(call.contentType.indexOf("boundary=") + 9);
            int headerEnd = body.indexOf("\r\n\r\n") + 4;
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(body.substring(0, headerEnd));
            if (!name.find()) {
                throw new Refused("没有文件");
            }
            String path = "/files/" + UUID.randomUUID() + "-" + name.group(1);
            files.put(path, Arrays.copyOfRange(call.raw, headerEnd, body.indexOf("\r\n" + boundary, headerEnd)));
            JsonObject resp = new JsonObject();
            resp.addProperty("linkUrl", link(path));
            return resp;
        });
        routes.put("POST /feedback/submit", call -> {
            if (call.param("feedback") == null || call.param("feedback").trim().isEmpty()) {
                throw new Refused("反馈内容不能为空");
            }
            JsonObject feedback = call.body.deepCopy();
            feedback.addProperty("user", call.user);
            feedbacks.add(feedback);
            return null;
        });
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
        HttpServer server;
        try {
            // The app's default base URL and its page URLs name port 8080; any free port serves.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        } catch (BindException e) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        }
        http = server;
        http.createContext("/", this::serve);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private static String mobile(String mobile) throws Refused {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new Refused("手机号码不正确");
        }
        return mobile;
    }

    private String link(String path) {
        return baseUrl + path.substring(1);
    }

    private static String user(Call call) throws Refused {
        if (call.user == null) {
            throw new Refused("请先登录");
        }
        return call.user;
    }

    /** Starts a session for the user of this number, who is made at the first login. */
    private JsonObject login(String mobile) {
        boolean firstBind = !users.containsKey(mobile);
        JsonObject user = users.computeIfAbsent(mobile, m -> {
            JsonObject made = new JsonObject();
            made.addProperty("userId", "u" + (users.size() + 1));
            made.addProperty("nickname", "学员" + m.substring(7));
            made.addProperty("avatarUrl", link("/pages/avatar.png"));
            made.addProperty("userRole", 1);
            made.addProperty("mobile", m);
            return made;
        });
        JsonObject info = user.deepCopy();
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, mobile);
        info.addProperty("sessionId", sessionId);
        info.addProperty("sessionKey", UUID.randomUUID().toString());
        info.addProperty("firstBind", firstBind);
        return info;
    }

    private void serve(HttpExchange exchange) throws IOException {
        if (offline) {
            exchange.close();
            return;
        }
        String path = exchange.getRequestURI().getPath();
        String route = exchange.getRequestMethod() + " " + path;
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? route : route + "?" + query);
        Call call = new Call();
        String sessionId = exchange.getRequestHeaders().getFirst("Session-Id");
        call.user = sessionId == null ? null : sessions.get(sessionId);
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
        } catch (RuntimeException e) {
            status = 400;
            resp.addProperty("code", 0);
            resp.addProperty("message", "bad request: " + e);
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
