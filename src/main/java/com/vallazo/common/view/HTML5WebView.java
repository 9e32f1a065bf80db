package com.vallazo.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * WebView for HTML5 single-page apps (JavaScript and DOM storage on, links open inside the view).
 * It sits in a FrameLayout; add getLayout() to the screen, not the WebView itself.
 */
public class HTML5WebView extends WebView {

    private FrameLayout mLayout;

    @SuppressLint("SetJavaScriptEnabled")
    public HTML5WebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
        mLayout = new FrameLayout(context);
        mLayout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public FrameLayout getLayout() {
        return mLayout;
    }
}
