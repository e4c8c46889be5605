/*
 * Stand-in for the app's own content server, which can't be had here. It serves, from the
 * files in its data folder, what the app asks of it:
 *   POST /site/hash      config refresh: hash_value must be four times md5 of the key
 *   GET  /site/md5       a fresh token for one content list
 *   GET  /site/content   ?token=&type=: the list of that type, encrypted under the key
 *   GET  /ads            the house ads, and /images/NAME their pictures
 * Run: java stubs/server/stubserver/ContentServer.java [port] [data folder]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ContentServer {
    public static final int PORT = 47310;

    private final Path data;
    private final String key;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private HttpServer http;

    public ContentServer(Path data, String key) {
        this.data = data;
        this.key = key;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/data");
        new ContentServer(data, Files.readString(data.resolve("key")).trim()).start(port);
        System.out.println("content server stand-in on http://127.0.0.1:" + port);
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/site/hash", this::hash);
        http.createContext("/site/md5", this::token);
        http.createContext("/site/content", this::content);
        http.createContext("/ads", exchange -> send(exchange, 200, Files.readAllBytes(data.resolve("ads.json"))));
        http.createContext("/images/", this::image);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void hash(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String md5 = md5(key);
        if (!"POST".equals(exchange.getRequestMethod()) || !(md5 + md5 + md5 + md5).equals(form(body).get("hash_value"))) {
            send(exchange, 403, "refused".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String app = Files.readString(data.resolve("app.json")).trim();
        String json = "{\"hash_value\": \"" + key + "\", " + app.substring(1);
        send(exchange, 200, Base64.getEncoder().encode(json.getBytes(StandardCharsets.UTF_8)));
    }

    private void token(HttpExchange exchange) throws IOException {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        send(exchange, 200, token.getBytes(StandardCharsets.UTF_8));
    }

    private void content(HttpExchange exchange) throws IOException {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String type = query.getOrDefault("type", "");
        Path list = data.resolve("content_" + type + ".json");
        if (!tokens.remove(query.getOrDefault("token", "")) || !type.matches("[a-z0-9]+") || !Files.exists(list)) {
            send(exchange, 404, "no such list".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] plain = Base64.getEncoder().encode(Files.readAllBytes(list));
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            send(exchange, 200, Base64.getEncoder().encode(cipher.doFinal(plain)));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        Path file = data.resolve("images").resolve(name);
        if (!name.matches("[a-z0-9_-]+\\.png") || !Files.exists(file)) {
            send(exchange, 404, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        send(exchange, 200, Files.readAllBytes(file));
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String md5(String input) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
