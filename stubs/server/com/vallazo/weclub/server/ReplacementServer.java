package com.vallazo.weclub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.vallazo.weclub.constants.ResponseCode;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The replacement of the app's backend (stand-in for the WeClub server), in memory, started in-process by the tests
 * and by the start command. It answers F.domain + "api/v1/" + path (paths as constants/API names them) with the
 * envelope {"status", "friendlyMessage", "data"} and the codes of constants/ResponseCode. Each area registers its
 * routes from its own file (AccountApi, FileApi, ...) on the shared {@link State}.
 */
public class ReplacementServer {

    static final Gson GSON = new Gson();

    /** Computes the data of a successful reply; a failure throws {@link ApiError}. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    private record Route(boolean needsUser, Handler handler) {
    }

    private final State state = new State();
    private final Map<String, Route> routes = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpServer http;
    private final String apiKey;
    private final String appOwnerId;

    private ReplacementServer(int port, String apiKey, String appOwnerId) throws IOException {
        this.apiKey = apiKey;
        this.appOwnerId = appOwnerId;
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.setExecutor(executor);
        http.createContext("/api/v1/", this::serveApi);
        new AccountApi(this);
        new FileApi(this);
        new SnsApi(this);
        new FriendApi(this);
        new ProfileApi(this);
        new GeoApi(this);
        new ExamApi(this);
        new SchoolApi(this);
        new SchoolAdminApi(this);
        new ApptApi(this);
        // WzApi: the traffic-violation service http://v.juhe.cn/ is reached through the JVM's
        // http.proxyHost/http.proxyPort pointing here, so its requests arrive with Host v.juhe.cn and the paths
        // /wz/citys and /wz/query; WzApi registers them with context("/wz/", ...) and answers in Juhe's envelope.
        new WzApi(this);
        http.start();
    }

    /** Starts on the given port (0 picks a free one), expecting the app's R.string.api_key and app_owner_id. */
    public static ReplacementServer start(int port, String apiKey, String appOwnerId) throws IOException {
        return new ReplacementServer(port, apiKey, appOwnerId);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value R.string.domain must hold to reach this server. */
    public String url() {
        return "http://localhost:" + port() + "/";
    }

    public State state() {
        return state;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Registers an API path such as "User/Login"; needsUser answers 101007 without a valid AuthToken. */
    public void api(String path, boolean needsUser, Handler handler) {
        routes.put(path, new Route(needsUser, handler));
    }

    /** Registers a plain HTTP handler for a path prefix (object store, proxied outside services). */
    public void context(String prefix, HttpHandler handler) {
        http.createContext(prefix, handler);
    }

    private void serveApi(HttpExchange exchange) throws IOException {
        Route route = routes.get(exchange.getRequestURI().getPath().substring("/api/v1/".length()));
        if (route == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        JsonObject reply = new JsonObject();
        try {
            Call call = new Call(exchange);
            synchronized (state) {
                if (!apiKey.equals(call.header("ApiKey")))
                    throw new ApiError(ResponseCode.ERROR_256);
                if (!appOwnerId.equals(call.header("AppOwnerId")))
                    throw new ApiError(ResponseCode.ERROR_254);
                // A session that has ended (expired token) is refused on every call, as the app's DataLoad* expect.
                String token = call.header("AuthToken");
                call.user = state.userOf(token);
                if (call.user == null && (route.needsUser() || token != null && !token.isEmpty()))
                    throw new ApiError(ResponseCode.ERROR_101007);
                reply.add("data", GSON.toJsonTree(route.handler().handle(call)));
                reply.addProperty("status", ResponseCode.SUCCESS.getValue());
                reply.addProperty("friendlyMessage", call.message);
            }
        } catch (Exception e) {
            ResponseCode code = e instanceof ApiError ? ((ApiError) e).code : ResponseCode.ERROR_500;
            reply.remove("data");
            reply.addProperty("status", code.getValue());
            reply.addProperty("friendlyMessage", code.getName());
        }
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
