/*
 * Builds one request to a WzAPI endpoint: the caller creates it with the API and a loading-hint
 * flag, adds parameters with addParam, then reads getRequestUrl, which appends the encoded query
 * string to the API's base URL.
 */
package com.vallazo.weclub.model;

import com.vallazo.weclub.constants.WzAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 聚合数据违章查询接口的参数，都以UTF-8编码放在URL的查询串里
 */
public class WzMParam {
    private WzAPI api;
    private boolean loadHint;
    /**
     * LinkedHashMap keeps insertion order, so parameters reach the URL in addParam order; adding a
     * key again replaces its value but keeps its first position.
     */
    private Map<String, Object> params = new LinkedHashMap<String, Object>();

    public WzMParam(WzAPI api, boolean loadHint) {
        this.api = api;
        this.loadHint = loadHint;
    }

    public WzAPI getApi() {
        return api;
    }

    public boolean isLoadHint() {
        return loadHint;
    }

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    public String getRequestUrl() {
        return api.getUrl() + toQuery(params);
    }

    /**
     * "?k1=v1&k2=v2"，值为null的参数不发送；没有参数时为空串
     */
    static String toQuery(Map<String, Object> params) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() != null) {
                    // Example: {a=1, b=null, c="x y"} yields ?a=1&c=x+y, since null values are
                    // skipped and URLEncoder turns a space into plus.
                    query.append(query.length() == 0 ? '?' : '&').append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to run; it is
            // rethrown unchecked to avoid a checked exception in the signature.
            throw new RuntimeException(e);
        }
        return query.toString();
    }
}
