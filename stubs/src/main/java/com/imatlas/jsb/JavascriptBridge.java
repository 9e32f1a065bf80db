// Stand-in for the JavascriptBridge library (WebView JavaScript bridge), on WebView.addJavascriptInterface.
package com.imatlas.jsb;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The page calls a Java method with __JavascriptBridge__.require(name, paramsJson), which returns
 * the method's result as a string (run on the WebView's bridge thread). Java asks the page with
 * require(cmd, params, callback), which runs the page's global function cmd(params, callbackId);
 * the page answers with __JavascriptBridge__.callback(callbackId, resultJson).
 */
public class JavascriptBridge {
    private final WebView webView;
    private final Map<String, Function> functions = new HashMap<>();
    private final Map<Integer, Callback> callbacks = new HashMap<>();
    private int nextCallbackId;

    public interface Function {
        Object execute(JSONObject params);
    }

    public interface Callback {
        void onComplete(JSONObject result);
    }

    public JavascriptBridge(WebView webView) {
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "__JavascriptBridge__");
    }

    public void addJavaMethod(String name, Function function) {
        functions.put(name, function);
    }

    @JavascriptInterface
    public String require(String name, String params) throws JSONException {
        Function function = functions.get(name);
        if (function == null) {
            return null;
        }
        Object result = function.execute(params == null ? new JSONObject() : new JSONObject(params));
        return result == null ? null : result.toString();
    }

    @JavascriptInterface
    public void callback(int callbackId, String result) throws JSONException {
        Callback callback;
        synchronized (callbacks) {
            callback = callbacks.remove(callbackId);
        }
        if (callback != null) {
            callback.onComplete(result == null ? new JSONObject() : new JSONObject(result));
        }
    }

    /**
     * Runs the page's function cmd; call on the main thread.
     */
    public void require(String cmd, Bundle params, Callback callback) {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (String key : params.keySet()) {
                try {
                    json.put(key, JSONObject.wrap(params.get(key)));
                } catch (JSONException e) {
                    // 不能放进 JSON 的值不传给页面
                }
            }
        }
        int callbackId = -1;
        if (callback != null) {
            synchronized (callbacks) {
                callbackId = nextCallbackId++;
                callbacks.put(callbackId, callback);
            }
        }
        webView.loadUrl("javascript:window." + cmd + "&&" + cmd + "(" + json + "," + callbackId + ")");
    }
}
