/*
 * Stand-in for the app's five backends (api.example, api.app.example, api.startup.example,
 * officeapi.example, service.example), which can't be had here: one HTTPS server on 127.0.0.1:443
 * that answers the app's form posts by path with JSON computed from in-memory state (Store, seeded
 * from data.json) and serves the images the data names under /img/. stubs/hosts points the five
 * names at this machine; keystore.p12 holds its certificate and is the JVM's trust store.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final File DIR = new File(System.getProperty("stub.dir", "stubs/server"));
    private static StubServer running;

    public final Store store = new Store();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    /** How many form posts have been answered. */
    public volatile int served;

    /** Answers one form post; the result is written as JSON. */
    interface Endpoint {
        Object answer(Req req);
    }

    /** Thrown when a request's token belongs to no session. */
    static class NoUser extends RuntimeException {
    }

    /** One request: its form fields and the state. */
    static class Req {
        final Map<String, String> form;
        final Store store;

        Req(Map<String, String> form, Store store) {
            this.form = form;
            this.store = store;
        }

        String get(String key) {
            String value = form.get(key);
            return value == null ? "" : value;
        }

        int getInt(String key, int defaultValue) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        /** The page of the list that current_page and page_size (else defaultSize) ask for. */
        <T> List<T> page(List<T> list, int defaultSize) {
            int size = Math.max(1, getInt("page_size", defaultSize));
            int from = Math.min(list.size(), (Math.max(1, getInt("current_page", 1)) - 1) * size);
            return list.subList(from, Math.min(list.size(), from + size));
        }

        /** The user of the request's token. */
        Store.User user() {
            Store.User user = store.tokens.get(get("token"));
            if (user == null) {
                throw new NoUser();
            }
            return user;
        }
    }

    public static void main(String[] args) throws Exception {
        Store store = start().store;
        // Run alone, the clock follows the real time (tests set it by reset() or by hand)
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(
                () -> store.now = LocalDateTime.now().withSecond(0).withNano(0), 1, 1, TimeUnit.MINUTES);
        System.out.println("Stub backend listening on https://" + System.getProperty("stub.address", "127.0.0.1") + ":443 (data " + new File(DIR, "data.json") + ")");
    }

    /** Starts the server once per JVM and returns it. */
    public static synchronized StubServer start() throws Exception {
        if (running == null) {
            StubServer server = new StubServer();
            server.listen();
            running = server;
        }
        return running;
    }

    StubServer() {
        store.reset();
        Account.register(this);
        Home.register(this);
        Notices.register(this);
        Meetings.register(this);
        Teams.register(this);
        Visitors.register(this);
    }

    void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    static Map<String, Object> reply(int code, String message, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", message);
        map.put("message", message);
        map.put("data", data);
        return map;
    }

    static Map<String, Object> ok(Object data) {
        return reply(0, "", data);
    }

    /** A JSON object built from key, value pairs. */
    static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private void listen() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "keystore.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/")) {
                File file = new File(new File(DIR, "img"), new File(path).getName());
                send(exchange, file.isFile() ? 200 : 404, "image/png", file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
                return;
            }
            Endpoint endpoint = endpoints.get(path.substring(1));
            if (endpoint == null) {
                send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = new Req(parseForm(exchange.getRequestBody()), store);
            Object answer;
            synchronized (store) {
                try {
                    answer = endpoint.answer(req);
                } catch (NoUser e) {
                    answer = obj("code", 401, "error", 401, "msg", "登录已失效，请重新登录", "message", "登录已失效，请重新登录");
                }
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            served++;
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : out.toString("UTF-8").split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                form.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
