/*
 * Collects the target API, a loading-hint flag and named parameters for one request. addParam
 * stores values in an insertion-ordered map. getRequestUrl builds the URL from that map and
 * appends a query string, except for POST_JSON.
 */
package com.vallazo.weclub.model;

import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.constants.HttpMethod;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次接口请求的参数。GET和POST的参数以UTF-8编码放在URL的查询串里（POST请求不带正文），
 * POST_JSON的参数由getParams()转成JSON正文。
 */
public class MParam {
    private API api;
    private boolean loadHint;
    /**
     * LinkedHashMap keeps insertion order, so the query lists parameters in the order they were
     * added. Adding a key a second time replaces its value but keeps its first position.
     */
    private Map<String, Object> params = new LinkedHashMap<String, Object>();

    public MParam(API api, boolean loadHint) {
        this.api = api;
        this.loadHint = loadHint;
    }

    public API getApi() {
        return api;
    }

    public boolean isLoadHint() {
        return loadHint;
    }

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getRequestUrl() {
        if (api.getHttpMethod() == HttpMethod.POST_JSON) {
            return api.getUrl();
        }
        return api.getUrl() + WzMParam.toQuery(params);
    }
}
