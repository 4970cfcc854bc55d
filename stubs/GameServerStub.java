/*
 * Stand-in for the app's game backend, which can't be had here; it is not that server. A JDK
 * HttpServer on 127.0.0.1 that answers every POST under /api2/ and /gateway/ with JSON:
 *   login        {"status": true, "session": <new token>, "user_id": <id for the mobile>} when the
 *                mobile and password are non-empty, else {"status": false, "msg": <why>};
 *   market-list  {"status": true, "data": <the array in stubs/markets.json>};
 *   anything else {"status": true, "msg": "<endpoint> received", "request": <the body it got>}.
 * It checks no session. Run from the project root: java stubs/GameServerStub.java [port]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServerStub {
    private static final Path MARKETS = Path.of("stubs", "markets.json");
    private static final Map<String, Integer> USER_IDS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8095;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api2/", GameServerStub::handle);
        server.createContext("/gateway/", GameServerStub::handle);
        server.start();
        System.out.println("Game server stand-in listening on http://127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.indexOf('/', 1) + 1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestMethod() + " " + path);
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "{\"status\": false, \"msg\": \"POST only\"}");
        } else if (endpoint.equals("login")) {
            String mobile = field(body, "mobile");
            String password = field(body, "password");
            if (mobile.isEmpty() || password.isEmpty()) {
                reply(exchange, 200, "{\"status\": false, \"msg\": \"Mobile and password are required\"}");
            } else {
                int userId = USER_IDS.computeIfAbsent(mobile, m -> USER_IDS.size() + 1);
                String session = UUID.randomUUID().toString().replace("-", "");
                reply(exchange, 200, "{\"status\": true, \"session\": \"" + session
                        + "\", \"user_id\": " + userId + "}");
            }
        } else if (endpoint.equals("market-list")) {
            reply(exchange, 200, "{\"status\": true, \"data\": " + Files.readString(MARKETS) + "}");
        } else {
            String request = body.trim().startsWith("{") ? body : "{}";
            reply(exchange, 200, "{\"status\": true, \"msg\": \"" + endpoint + " received\", \"request\": "
                    + request + "}");
        }
    }

    /** The string value of a top-level "name" in a JSON body, or "" when it has none. */
    private static String field(String body, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body);
        return m.find() ? m.group(1) : "";
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
