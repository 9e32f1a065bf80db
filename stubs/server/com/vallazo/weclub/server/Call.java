package com.vallazo.weclub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.vallazo.weclub.constants.ResponseCode;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Part of the replacement of the app's backend: one request, its parameters (query string of GET and plain POST,
 * JSON or form body of POST_JSON; the body wins), the caller and the success message of the reply.
 */
public class Call {

    public final HttpExchange exchange;
    public final JsonObject params = new JsonObject();
    /** The user of the AuthToken header, null when missing or unknown. */
    public State.User user;
    public String message = ResponseCode.SUCCESS.getName();

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        readForm(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{"))
            JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
        else
            readForm(body);
    }

    private void readForm(String form) {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            params.addProperty(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String str(String key) {
        JsonElement e = params.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A number parameter; missing or empty gives 0. */
    public long num(String key) {
        String s = str(key);
        return s == null || s.isEmpty() ? 0 : (long) Double.parseDouble(s);
    }

    public JsonArray list(String key) {
        JsonElement e = params.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** "http://host:port" as the app addressed this server, for the URLs handed out. */
    public String baseUrl() {
        return "http://" + header("Host");
    }
}
