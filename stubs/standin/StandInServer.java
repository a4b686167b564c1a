// Stand-in for the app's servers (the hosts of QTSHttpConfig): an in-memory HTTP server on
// 127.0.0.1 that answers the app's requests from the request and the data it has stored.
package standin;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/**
 * Every answer is the envelope {"success","code","msg","data"}: an endpoint's return value is the
 * data of a success (code 200); a Failure it throws answers success false with its code (4000
 * unless given) and message. Each topic registers its endpoints from one line of the constructor
 * ({@code XxxEndpoints.register(this)}) and keeps its data with {@link #state}.
 */
public class StandInServer {
    public static final int CODE_OK = 200;
    public static final int CODE_FAILURE = 4000;
    public static final int CODE_LOGIN_EXPIRED = 4004;

    public interface Endpoint {
        Object handle(Call call) throws Exception;
    }

    public static class Failure extends Exception {
        final int code;

        public Failure(String msg) {
            this(CODE_FAILURE, msg);
        }

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public class Call {
        private final Map<String, String> params;
        private final String token;
        private String message = "";

        Call(Map<String, String> params, String token) {
            this.params = params;
            this.token = token;
        }

        /**
         * Query parameters and form fields.
         */
        public Map<String, String> params() {
            return params;
        }

        /**
         * The msg of a success answer (empty unless set).
         */
        public void message(String message) {
            this.message = message;
        }

        /**
         * The user of the "token" header, or null.
         */
        public String userId() {
            return token == null ? null : tokens.get(token);
        }

        /**
         * The user of the "token" header; without one the call answers code 4004 (login expired).
         */
        public String requireUser() throws Failure {
            String userId = userId();
            if (userId == null) {
                throw new Failure(CODE_LOGIN_EXPIRED, "登录已失效，请重新登录");
            }
            return userId;
        }
    }

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Object> states = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public StandInServer() {
        TrackerEndpoints.register(this);
        VersionControlEndpoints.register(this);
        ResumeEndpoints.register(this);
        PracticeEndpoints.register(this);
        AccountEndpoints.register(this);
        JobsEndpoints.register(this);
        JumpEndpoints.register(this);
        SplashEndpoints.register(this);
    }

    /**
     * Listens on 127.0.0.1:port (0: any free port).
     */
    public synchronized StandInServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized boolean isRunning() {
        return server != null;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /**
     * path without the leading "/", e.g. "qtracker/event".
     */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path.startsWith("/") ? path.substring(1) : path, endpoint);
    }

    public String issueToken(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    /**
     * The data a topic keeps on this server under name, made by create on first use.
     */
    @SuppressWarnings("unchecked")
    public <T> T state(String name, Supplier<T> create) {
        return (T) states.computeIfAbsent(name, k -> create.get());
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Map<String, Object> answer;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                status = 404;
                answer = envelope(false, 404, "no endpoint " + path);
            } else {
                Map<String, String> params = new LinkedHashMap<>();
                parse(exchange.getRequestURI().getRawQuery(), params);
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
                }
                Call call = new Call(params, exchange.getRequestHeaders().getFirst("token"));
                try {
                    Object data = endpoint.handle(call);
                    answer = envelope(true, CODE_OK, call.message);
                    answer.put("data", data);
                } catch (Failure f) {
                    answer = envelope(false, f.code, f.getMessage());
                }
            }
        } catch (Exception e) {
            status = 500;
            answer = envelope(false, 500, String.valueOf(e));
        }
        byte[] body = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> envelope(boolean success, int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", success);
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    private static void parse(String encoded, Map<String, String> into) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /**
     * Starts a server on the port given as argument, else on the port of the system property
     * qts.server, else on 8765, and prints its base URL.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = 8765;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else if (System.getProperty("qts.server") != null) {
            port = URI.create(System.getProperty("qts.server")).getPort();
        }
        StandInServer server = new StandInServer().start(port);
        System.out.println(server.baseUrl());
        // the server's threads are daemons: keep the process alive until it is killed
        Thread.currentThread().join();
    }
}
