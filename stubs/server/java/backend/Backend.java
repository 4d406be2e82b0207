// Stand-in for the app's backend (its server can't be had): a small working replacement on the
// JDK's HTTP server, with in-memory state seeded from stubs/server/data.json. It listens on
// loopback (-Dserver.address, 127.0.0.1 by default) port 80 (http) and 443 (https, certificate
// from -Dserver.keystore); a hosts file (-Djdk.net.hosts.file) points the app's placeholder host
// names there. Paths are /index/<Controller>/<action>[/<key>/<value>...]; answers carry "code"
// ("1" success, "1000" bad or missing token) and "msg". Anything else that is asked for with GET
// is served from the stored files (uploads and the seeded pictures).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    static final Logger LOG = Logger.getLogger("backend");
    private static Backend running;

    /** An endpoint: answers a request with the object that goes back as JSON. */
    public interface Endpoint {
        Object handle(Req req) throws IOException;
    }

    final JsonObject data;
    final Path home;
    public final FileStore files;
    public final Accounts accounts;
    public final Forum forum;
    public final Posts posts;
    public final People people;
    public final Shop shop;
    public final Orders orders;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private HttpServer http;
    private HttpsServer https;

    Backend(Path dataFile) throws IOException {
        home = dataFile.toAbsolutePath().getParent();
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        files = new FileStore(home.resolve("files"));
        accounts = new Accounts(this);
        accounts.register();
        files.register(this);
        (forum = new Forum(this)).register();
        new Messages(this).register();
        posts = Posts.register(this);
        (people = new People(this)).register();
        shop = Shop.register(this);
        orders = Orders.register(this);
    }

    /** Registers an endpoint under "Controller/action". */
    public void on(String path, Endpoint endpoint) {
        if (endpoints.put(path.toLowerCase(Locale.ROOT), endpoint) != null) {
            throw new IllegalStateException(path + " is registered twice");
        }
    }

    public JsonObject data(String key) {
        return data.getAsJsonObject(key);
    }

    /** Starts the server once per JVM (the tests share it) and gives it back. */
    public static synchronized Backend start() throws Exception {
        if (running == null) {
            Backend backend = new Backend(Paths.get(System.getProperty("server.data", "stubs/server/data.json")));
            backend.listen(80, 443);
            running = backend;
        }
        return running;
    }

    void listen(int httpPort, int httpsPort) throws Exception {
        InetAddress loopback = InetAddress.getByName(System.getProperty("server.address", "127.0.0.1"));
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 50);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::exchange);
        https.setExecutor(Executors.newFixedThreadPool(4));
        https.start();
        LOG.info("backend listening on " + loopback.getHostAddress() + ":" + httpPort + " and :" + httpsPort);
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("server.keystore.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("server.keystore", "target/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            Req req = new Req(this, exchange);
            Endpoint endpoint = endpoints.get(req.endpoint.toLowerCase(Locale.ROOT));
            if (endpoint == null) {
                byte[] file = "GET".equals(exchange.getRequestMethod()) ? files.read(req.path) : null;
                if (file == null) {
                    send(exchange, 404, "text/plain", ("no such endpoint " + req.path).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, FileStore.contentType(req.path), file);
                }
                return;
            }
            Object answer;
            synchronized (this) {
                try {
                    answer = endpoint.handle(req);
                } catch (Req.Refused refused) {
                    answer = refused.answer;
                }
            }
            String json = new Gson().toJson(answer);
            LOG.info(req.path + " " + req.params + " -> " + json);
            send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            LOG.log(java.util.logging.Level.WARNING, "failed: " + exchange.getRequestURI(), e);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer of success, with its message and, where given, its data. */
    public static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", "1");
        answer.put("msg", msg);
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    /** The time now as the posts and comments show it. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** One page (from 1) of the rows, size rows a page; empty past the last. */
    public static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(page - 1, 0) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(from + size, all.size()));
    }

    /** The number of pages that count rows fill, size rows a page. */
    public static int pages(int count, int size) {
        return (count + size - 1) / size;
    }

    /** An answer that refuses, with the given code ("0" for a plain refusal) and message. */
    public static Map<String, Object> answer(String code, String msg) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    public static void main(String[] args) throws Exception {
        start();
    }
}
