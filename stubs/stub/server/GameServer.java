package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's servers (gateway, agreement config, data report), which can't be had
 * here: a small HTTP server on 127.0.0.1:18765, where the shipped domain config points. Tests and
 * the start run start it. The gateway also answers under /backup, the alternate domain it names.
 * What it answers is held in its public fields, which tests may change.
 */
public class GameServer {

    public static final String BASE = "http://127.0.0.1:18765";

    /** Every request in order: method, path with query, then the body if any. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    /** Per endpoint, such as "/v1/getGameUrl", how many next requests answer 503. */
    public static final Map<String, Integer> failures = new ConcurrentHashMap<>();
    /** Game URL per game_id. */
    public static final Map<String, String> gameUrls = new ConcurrentHashMap<>();
    /** Phone models that must use X5: brand in lower case to parts of the model. */
    public static volatile JSONObject mobileModels;
    /** ret of the agreement config; 1 shows the agreement. */
    public static volatile int agreementRet;
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server == null) {
            reset();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
            server.createContext("/", GameServer::handle);
            server.start();
        }
    }

    /**
     * Back to what the servers answer at first.
     */
    public static void reset() {
        requests.clear();
        failures.clear();
        gameUrls.clear();
        gameUrls.put("1001", BASE + "/game/index.html");
        mobileModels = new JSONObject(Map.of("huawei", new JSONArray(List.of("p20"))));
        agreementRet = 1;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                + (body.isEmpty() ? "" : " " + body));
        String endpoint = path.startsWith("/backup/") ? path.substring("/backup".length()) : path;
        int code = 200;
        JSONObject answer = new JSONObject();
        try {
            if (failures.getOrDefault(endpoint, 0) > 0) {
                failures.merge(endpoint, -1, Integer::sum);
                code = 503;
                answer.put("ret", 0).put("msg", "service unavailable");
            } else if (endpoint.equals("/v1/game/mobileModel")) {
                answer.put("ret", 1).put("content", mobileModels);
            } else if (endpoint.equals("/v1/getGameUrl")) {
                String gameUrl = gameUrls.get(String.valueOf(params(query).get("game_id")));
                if (gameUrl == null) {
                    answer.put("ret", 0).put("msg", "unknown game");
                } else {
                    answer.put("ret", 1).put("content", new JSONObject().put("game_url", gameUrl));
                }
            } else if (endpoint.equals("/v1/multipleDomain")) {
                answer.put("ret", 1).put("content", new JSONArray().put(new JSONObject().put("url", BASE + "/backup")));
            } else if (endpoint.equals("/v1/privateRules")) {
                answer.put("ret", agreementRet).put("content", new JSONObject()
                        .put("title", "用户协议与隐私政策")
                        .put("comment", "请阅读并同意用户协议与隐私政策后进入游戏。")
                        .put("permission_hint", "权限说明")
                        .put("permission_content", "网络：连接游戏服务器。")
                        .put("click_agreement", "《用户协议》")
                        .put("click_private", "《隐私政策》")
                        .put("user_agreement_url", BASE + "/agreement/user.html")
                        .put("private_url", BASE + "/agreement/private.html"));
            } else if (endpoint.equals("/v1/reportData")) {
                answer.put("ret", 1).put("msg", "ok");
            } else {
                code = 404;
                answer.put("ret", 0).put("msg", "not found");
            }
        } catch (JSONException e) {
            code = 500;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }
}
