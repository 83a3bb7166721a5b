// Stand-in for the car-sharing company's backend server, which can't be had here: a small HTTP
// server on 127.0.0.1 answering the paths that ApiUrls names with NetHelper's envelope
// {"status":{"success":..,"code":..,"msg":..},"data":..}, computed from its own state and the seed
// data in stubs/backend/seed.json. Each area's endpoints live in their own *Api class.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    /** An endpoint: gets the call, returns the envelope's data or throws a Failure. */
    public interface Handler {
        Object handle(Call call) throws Failure;
    }

    /** A reply with success false and the given code and msg. */
    public static class Failure extends Exception {
        public final String code;
        /** the envelope's data of a failure that carries some (null: none) */
        public final Object data;

        public Failure(String code, String msg) {
            this(code, msg, null);
        }

        public Failure(String code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** A reply that is not the envelope: a page or a picture, sent as it is (body null: 404, none such). */
    public static class Page {
        public final String contentType;
        public final byte[] body;

        public Page(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** One request: params from the query and the form or multipart body, the session. */
    public static class Call {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        public Session session;

        Call(String path) {
            this.path = path;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** The logged-in user of this session, or a Failure ec00044 (login required). */
        public State.User user() throws Failure {
            if (session == null || session.user == null) {
                throw new Failure("ec00044", "请先登录");
            }
            return session.user;
        }
    }

    public static class Session {
        public final String id;
        public State.User user;

        Session(String id) {
            this.id = id;
        }
    }

    private static BackendServer instance;

    public final State state = new State();
    public final JsonObject seed;
    public final Gson gson = new Gson();
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final java.util.List<Runnable> resets = new java.util.ArrayList<Runnable>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private final HttpServer http;
    private int sessionCount;

    /** The one server of this process, started on a free port of 127.0.0.1 on first use. */
    public static synchronized BackendServer get() {
        if (instance == null) {
            instance = new BackendServer(0);
        }
        return instance;
    }

    public BackendServer(int port) {
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/backend/seed.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        route("/session/init", new Handler() {
            @Override
            public Object handle(Call call) {
                return "";
            }
        });
        HomeApi.register(this);
        AccountApi.register(this);
        RentalApi.register(this);
        OrderApi.register(this);
        PersonApi.register(this);
        EnterpriseApi.register(this);
        PgyerApi.register(this);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
        reset();
    }

    /** The base URL to save as EnvSetActivity does, e.g. http://127.0.0.1:40123 */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Forgets all state and sessions and loads the seed again. */
    public synchronized void reset() {
        sessions.clear();
        state.load(seed, gson);
        for (Runnable area : resets) {
            area.run();
        }
    }

    /** An area's own state, set up again (from the seed) on every reset. */
    public void onReset(Runnable area) {
        resets.add(area);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Call call = new Call(path);
        parseQuery(exchange.getRequestURI().getRawQuery(), call.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, call);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), call.params);
        }
        call.session = sessionOf(exchange.getRequestHeaders().getFirst("Cookie"));
        if (call.session == null && path.equals("/session/init")) {
            synchronized (this) {
                call.session = new Session("S" + (++sessionCount) + "x" + Long.toHexString(System.nanoTime()));
            }
            sessions.put(call.session.id, call.session);
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + call.session.id + "; Path=/");
        }
        JsonObject reply = new JsonObject();
        JsonObject status = new JsonObject();
        JsonElement data = null;
        Handler handler = routes.get(path);
        if (handler == null && path.lastIndexOf('/') > 0) {
            // a route ending in "/" answers every path below it
            handler = routes.get(path.substring(0, path.lastIndexOf('/') + 1));
        }
        Page page = null;
        int httpCode = 200;
        if (handler == null) {
            httpCode = 404;
        } else {
            try {
                Object result;
                synchronized (this) {
                    result = handler.handle(call);
                }
                if (result instanceof Page && ((Page) result).body == null) {
                    httpCode = 404;
                } else if (result instanceof Page) {
                    page = (Page) result;
                }
                data = result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result);
                status.addProperty("success", true);
                status.addProperty("code", "ic0001");
                status.addProperty("msg", "");
            } catch (Failure failure) {
                status.addProperty("success", false);
                status.addProperty("code", failure.code);
                status.addProperty("msg", failure.getMessage());
                if (failure.data != null) {
                    data = failure.data instanceof JsonElement ? (JsonElement) failure.data : gson.toJsonTree(failure.data);
                }
            }
        }
        System.out.println("[backend] " + path + " " + call.params.keySet() + " -> "
                + (handler == null ? "404" : status.get("code").getAsString()));
        reply.add("status", status);
        reply.add("data", data);
        byte[] bytes = page != null ? page.body : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type",
                page != null ? page.contentType : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(httpCode, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Session sessionOf(String cookie) {
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals("JSESSIONID")) {
                return sessions.get(pair[1]);
            }
        }
        return null;
    }

    /** A session already holding the user, as after a login; returns the cookie NAME=VALUE. */
    public synchronized String loginSession(State.User user) {
        Session session = new Session("S" + (++sessionCount) + "x" + Long.toHexString(System.nanoTime()));
        session.user = user;
        sessions.put(session.id, session);
        return "JSESSIONID=" + session.id;
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
                into.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
