/*
 * A local backend for tests: a JDK HttpServer on 127.0.0.1 that records every request and answers
 * each endpoint with what the test set (by default {"status": true}). ninetyfive.host.root points
 * ApiService at it, and a fresh ApiService is made so that it runs on this test's application.
 */
package com.dalmevex.ninetyfive;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

final class TestBackend implements AutoCloseable {
    static final class Call {
        final String path;
        final String query;
        final Headers headers;
        final JSONObject body;

        Call(HttpExchange exchange, JSONObject body) {
            this.path = exchange.getRequestURI().getPath();
            this.query = exchange.getRequestURI().getRawQuery();
            this.headers = exchange.getRequestHeaders();
            this.body = body;
        }
    }

    final List<Call> calls = new CopyOnWriteArrayList<>();
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    TestBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            try {
                calls.add(new Call(exchange, new JSONObject(text)));
            } catch (Exception e) {
                calls.add(new Call(exchange, null));
            }
            Object[] answer = answers.getOrDefault(path.substring(path.lastIndexOf('/') + 1),
                    new Object[] {200, "{\"status\":true}"});
            byte[] reply = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders((Integer) answer[0], reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.setProperty(VolleySSLHelper.HOST_ROOT_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort());
        resetApiService();
    }

    /** Answers requests to this endpoint (the path's last part) with this status and body. */
    void answer(String endpoint, int status, String body) {
        answers.put(endpoint, new Object[] {status, body});
    }

    /** Waits for the count-th request and returns it. */
    Call awaitCall(int count) {
        idleUntil(() -> calls.size() >= count);
        return calls.get(count - 1);
    }

    /** Runs the main looper, where Volley delivers replies, until the condition holds. */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Stops the singleton's queue and forgets it, so the next getInstance builds one anew. */
    static void resetApiService() {
        try {
            Field field = ApiService.class.getDeclaredField("instance");
            field.setAccessible(true);
            ApiService old = (ApiService) field.get(null);
            if (old != null) {
                Field queue = ApiService.class.getDeclaredField("requestQueue");
                queue.setAccessible(true);
                ((RequestQueue) queue.get(old)).stop();
            }
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty(VolleySSLHelper.HOST_ROOT_PROPERTY);
        resetApiService();
    }
}
