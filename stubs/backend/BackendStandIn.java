/*
 * Stand-in for the maker's backend, which is not rebuilt: a loopback HTTP server that answers the
 * app's requests from the JSON and PNG files in stubs/backend (read from the working directory,
 * the project root). "{base}" in the JSON becomes this server's base URL, so every link the app
 * fetches points at this machine. Point AppConfig.serviceUrl and AppConfig.bannerBaseUrl at
 * serviceUrl() and bannerBaseUrl().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendStandIn {

    private static final Path DIR = Paths.get("stubs", "backend");

    private final HttpServer server;
    private final String base;
    private final List<Map<String, String>> tokenPosts = new CopyOnWriteArrayList<>();

    private BackendStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
    }

    public static BackendStandIn start() throws IOException {
        BackendStandIn backend = new BackendStandIn();
        backend.server.start();
        return backend;
    }

    public String serviceUrl() {
        return base + "/service";
    }

    public String bannerBaseUrl() {
        return base + "/images/";
    }

    /** The form fields (app_id, device_token) of each POST to storeGCM/app_developer, in order. */
    public List<Map<String, String>> tokenPosts() {
        return new ArrayList<>(tokenPosts);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if (method.equals("GET") && path.matches("/service/app_link/photovideo_splash2/[^/]+")) {
            sendJson(exchange, "splash.json");
        } else if (method.equals("GET") && path.matches("/service/app_link/photovideo_exit2/[^/]+")) {
            sendJson(exchange, "exit.json");
        } else if (method.equals("GET") && path.matches("/service/ads/[^/]+")) {
            sendJson(exchange, "ads.json");
        } else if (method.equals("GET") && path.matches("/images/\\w+\\.png") && Files.isRegularFile(DIR.resolve(path.substring(8)))) {
            send(exchange, 200, "image/png", Files.readAllBytes(DIR.resolve(path.substring(8))));
        } else if (method.equals("GET") && path.equals("/privacy.html")) {
            send(exchange, 200, "text/html; charset=utf-8", Files.readAllBytes(DIR.resolve("privacy.html")));
        } else if (method.equals("POST") && path.equals("/service/storeGCM/app_developer")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            Map<String, String> fields = new LinkedHashMap<>();
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            tokenPosts.add(fields);
            // TokenUploadTask only parses the answer as a JSON object.
            send(exchange, 200, "application/json; charset=utf-8", "{\"status\":\"true\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void sendJson(HttpExchange exchange, String file) throws IOException {
        String json = new String(Files.readAllBytes(DIR.resolve(file)), StandardCharsets.UTF_8).replace("{base}", base);
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
