/*
 * Stand-in for the analytics server (not rebuilt): serves the remote config file and keeps and
 * prints the events posted to the bulk and echo endpoints. Runs on 127.0.0.1.
 */
package app.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalyticsStubServer {
    public static final String configPath = "/tracking/ad-quality/config";
    public static final String bulkPath = "/tracking/ad-quality/bulk";
    public static final String echoPath = "/dev/real-time/echo";

    private final HttpServer server;
    private final List<JSONObject> events = new CopyOnWriteArrayList<>();
    private final List<JSONObject> echoes = new CopyOnWriteArrayList<>();
    private final List<JSONObject> bulkPosts = new CopyOnWriteArrayList<>();
    private volatile String config;
    private volatile int failingPosts;

    /**
     * Port 0 takes a free one.
     */
    public AnalyticsStubServer(int port) throws IOException {
        config = read(AnalyticsStubServer.class.getResourceAsStream("/ad-quality-config.json"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(configPath, exchange -> {
            String body = config;
            answer(exchange, body != null ? 200 : 500, body != null ? body : "{}");
        });
        server.createContext(bulkPath, exchange -> {
            String body = read(exchange.getRequestBody());
            if (failingPosts > 0) {
                failingPosts--;
                answer(exchange, 500, "{}");
                return;
            }
            JSONObject bulk = parse(body);
            bulkPosts.add(bulk);
            JSONArray data = bulk.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                events.add(data.optJSONObject(i));
                System.out.println("[stub server] event: " + data.optJSONObject(i));
            }
            answer(exchange, 200, "{}");
        });
        server.createContext(echoPath, exchange -> {
            String body = read(exchange.getRequestBody());
            echoes.add(parse(body));
            System.out.println("[stub server] echo: " + body);
            answer(exchange, 200, body);
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Events of all successful bulk posts, in the order received: {"eventName": ..., "data": {...}}. */
    public List<JSONObject> getEvents() {
        return events;
    }

    public List<JSONObject> getBulkPosts() {
        return bulkPosts;
    }

    public List<JSONObject> getEchoes() {
        return echoes;
    }

    /** The config served from now on; null makes the config request fail. */
    public void setConfig(String config) {
        this.config = config;
    }

    /** The next count bulk posts are answered with 500 and not kept. */
    public void failNextPosts(int count) {
        failingPosts = count;
    }

    public void stop() {
        server.stop(0);
    }

    private static JSONObject parse(String body) {
        try {
            return new JSONObject(body);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Starts the server on the port given (default 8080) until the process is ended.
     */
    public static void main(String[] args) throws IOException {
        AnalyticsStubServer server = new AnalyticsStubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stub server] listening on " + server.getUrl() + "; run the SDK with -Dlumora.server=" + server.getUrl());
    }
}
