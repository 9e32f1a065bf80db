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
 * require(cmd, params, callback), which runs the page's global function cmd, if it has one.
 */
public class JavascriptBridge {
    private final WebView webView;
    private final Map<String, Function> functions = new HashMap<>();

    public interface Function {
        Object execute(JSONObject params);
    }

    /** The app passes no callback: the page's answer is not awaited. */
    public interface Callback {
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

    /**
     * Runs the page's function cmd; call on the main thread. The app passes null params and
     * callback, so neither is sent to the page.
     */
    public void require(String cmd, Bundle params, Callback callback) {
        webView.loadUrl("javascript:window." + cmd + "&&" + cmd + "()");
    }
}
