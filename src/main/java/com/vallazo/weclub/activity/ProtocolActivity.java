/*
 * Displays the bundled agreement page from the app's assets in a BridgeWebView, with a back button
 * that closes the screen through the normal back handling.
 */
package com.vallazo.weclub.activity;

import android.view.View;

import com.vallazo.common.jsbridge.BridgeWebView;
import com.vallazo.weclub.R;

public class ProtocolActivity extends DataLoadActivity implements View.OnClickListener {
    private BridgeWebView webView;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_protocol;
    }

    @Override
    protected void init() {
        this.initView();
        this.setListener();
    }

    private void initView() {
        webView = (BridgeWebView) this.findViewById(R.id.protocol_content);
        webView.loadUrl("file:///android_asset/agreement.html");
    }

    private void setListener() {
        int[] resIds = {R.id.protocol_btn_back};
        for (int id : resIds) {
            this.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.protocol_btn_back:
                // Goes through onBackPressed rather than calling finish directly, so any back
                // handling in the base class still applies.
                this.onBackPressed();
                break;
        }
    }
}
