/*
 * Shows a web page in a BridgeWebView, using the link_title and link_url extras from the launching
 * intent. The title replaces the layout's text only when it is non-empty. The URL is loaded after
 * the views are built, and nothing loads when it is missing or empty.
 */
package com.vallazo.weclub.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallazo.common.jsbridge.BridgeWebView;
import com.vallazo.common.util.L;
import com.vallazo.weclub.R;

public class WebActivity extends DataLoadActivity implements View.OnClickListener {
    private TextView tvTitle;
    private BridgeWebView webView;
    private String title;
    private String linkUrl;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_web;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        // Runs last because it needs the webView found in initView.
        loadLinkUrl();
    }

    private void loadExtraData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("link_title");
            linkUrl = extras.getString("link_url");
        }
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.web_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        webView = (BridgeWebView) findViewById(R.id.web_content);
    }

    private void setListener() {
        int[] btnIds = {R.id.web_btn_back};
        for (int id : btnIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_btn_back:
                onBackPressed();
                break;
        }
    }

    private void loadLinkUrl() {
        if (!TextUtils.isEmpty(linkUrl)) {
            L.d("linkUrl", linkUrl);
            webView.loadUrl(linkUrl);
        }
    }
}
