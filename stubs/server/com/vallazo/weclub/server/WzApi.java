package com.vallazo.weclub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Part of the replacement of the traffic-violation query service (违章查询, v.juhe.cn). The app's WzAPI names the
 * service's host; runs point the JVM's http.proxyHost/http.proxyPort here, so its requests arrive with that Host and
 * the paths /wz/citys (the cities covered and what each asks for) and /wz/query (the violations of a plate in a
 * city). Replies are in the service's envelope {resultcode, reason, result, error_code}, error_code 0 on success.
 */
class WzApi {

    private static final class WzError extends RuntimeException {
        final String resultCode;
        final int errorCode;

        WzError(String resultCode, int errorCode, String reason) {
            super(reason);
            this.resultCode = resultCode;
            this.errorCode = errorCode;
        }
    }

    WzApi(ReplacementServer server) {
        WzState wz = server.state().wz;
        server.context("/wz/", exchange -> serve(wz, exchange));
    }

    private static void serve(WzState wz, HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        JsonObject reply = new JsonObject();
        try {
            synchronized (wz) {
                if (!wz.key.equals(call.str("key")))
                    throw new WzError("101", 10001, "错误的请求KEY");
                String path = exchange.getRequestURI().getPath();
                JsonElement result = path.equals("/wz/citys") ? citys(call) : path.equals("/wz/query") ? query(wz, call) : null;
                if (result == null) {
                    ReplacementServer.send(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                reply.addProperty("resultcode", "200");
                reply.addProperty("reason", "查询成功");
                reply.add("result", result);
                reply.addProperty("error_code", 0);
            }
        } catch (WzError e) {
            reply.addProperty("resultcode", e.resultCode);
            reply.addProperty("reason", e.getMessage());
            reply.add("result", null);
            reply.addProperty("error_code", e.errorCode);
        }
        ReplacementServer.send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The provinces (all, or the one of the province code given) with their cities. */
    private static JsonArray citys(Call call) {
        JsonArray provinces = new JsonArray();
        for (String[][] rows : WzState.CITIES) {
            if (call.str("province") != null && !call.str("province").isEmpty() && !call.str("province").equals(rows[0][1]))
                continue;
            JsonObject province = new JsonObject();
            province.addProperty("province", rows[0][0]);
            province.addProperty("province_code", rows[0][1]);
            JsonArray cities = new JsonArray();
            for (int i = 1; i < rows.length; i++)
                cities.add(city(rows[i]));
            province.add("citys", cities);
            provinces.add(province);
        }
        return provinces;
    }

    private static JsonObject city(String[] row) {
        JsonObject city = new JsonObject();
        String[] keys = {"city_name", "city_code", "abbr", "engine", "engineno", "classa", "classno", "regist", "registno"};
        for (int i = 0; i < keys.length; i++)
            city.addProperty(keys[i], row[i]);
        return city;
    }

    /** The violations recorded for the plate (hphm) in the city's system; the numbers the city asks for must come. */
    private static JsonObject query(WzState wz, Call call) {
        String[] city = null;
        String provinceCode = null;
        for (String[][] rows : WzState.CITIES)
            for (int i = 1; i < rows.length; i++)
                if (rows[i][1].equals(call.str("city"))) {
                    city = rows[i];
                    provinceCode = rows[0][1];
                }
        if (city == null)
            throw new WzError("203", 203605, "没找到此城市代码的配置");
        String hphm = call.str("hphm") == null ? "" : call.str("hphm").trim();
        if (hphm.isEmpty() || missing(call.str("engineno"), city[3], city[4]) || missing(call.str("classno"), city[5], city[6])
                || missing(call.str("registno"), city[7], city[8]))
            throw new WzError("203", 203604, "传递参数错误");
        JsonArray lists = new JsonArray();
        for (WzState.Violation violation : wz.violations) {
            if (violation.hphm().equalsIgnoreCase(hphm) && violation.cityCode().equals(city[1])) {
                JsonObject record = new JsonObject();
                record.addProperty("date", violation.date());
                record.addProperty("area", violation.area());
                record.addProperty("act", violation.act());
                record.addProperty("code", violation.code());
                record.addProperty("fen", violation.fen());
                record.addProperty("money", violation.money());
                record.addProperty("handled", violation.handled());
                lists.add(record);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("province", provinceCode);
        result.addProperty("city", city[1]);
        result.addProperty("hphm", hphm);
        result.addProperty("hpzl", call.str("hpzl") == null ? "02" : call.str("hpzl"));
        result.add("lists", lists);
        return result;
    }

    /** A number the city asks for ("1") that is absent or shorter than the trailing characters it wants. */
    private static boolean missing(String value, String asked, String trailing) {
        return "1".equals(asked) && (value == null || value.isEmpty() || value.length() < Integer.parseInt(trailing));
    }
}
