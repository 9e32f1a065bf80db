/*
 * Shows a bundled HTML study page for one of four subjects inside an HTML5WebView, with a
 * JavaScript bridge that lets the page close the screen. The subject id from the extras picks both
 * the title and the route appended to the asset URL before it loads. The on-screen back button
 * goes through exitWeb, which either hands the back step to the page's backCallback or walks the
 * web history before finishing. The system back key only walks the history.
 */
package com.vallazo.weclub.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.imatlas.jsb.JavascriptBridge;
import com.vallazo.common.view.HTML5WebView;
import com.vallazo.weclub.R;

import org.json.JSONObject;

public class PrepareExamActivity extends DataLoadActivity implements View.OnClickListener {
    private TextView tvTitle;
    private HTML5WebView mWebView;
    protected JavascriptBridge jsb;

    private int subjectId;
    private boolean mUseJSBack;
    /**
     * Base route that initView extends with a segment and the subject id, so subject 2 gives
     * ...#treasury/subitem/2. Ids other than 1 to 4 leave both the route and the title unchanged.
     */
    private String url = "file:///android_asset/BeiKao/index.html#treasury/";

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_prepare_exam;
    }

    @Override
    protected void init() {
        this.loadExtraData();
        this.initView();
        this.setListener();
    }

    private void loadExtraData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            subjectId = bundle.getInt("subject_id");
            mUseJSBack = bundle.getBoolean("useJSBack", false);
        }
    }

    private void initView() {
        tvTitle = (TextView) this.findViewById(R.id.prepare_exam_tv_title);
        switch (subjectId) {
            case 1:
                tvTitle.setText("科目一");
                url += "submenu/" + subjectId;
                break;
            case 2:
                tvTitle.setText("科目二");
                url += "subitem/" + subjectId;
                break;
            case 3:
                tvTitle.setText("科目三");
                url += "subitem/" + subjectId;
                break;
            case 4:
                tvTitle.setText("科目四");
                url += "submenu/" + subjectId;
                break;
        }

        mWebView = new HTML5WebView(this);
        LinearLayout webviewContainer = (LinearLayout) this.findViewById(R.id.prepare_exam_container);
        webviewContainer.addView(mWebView.getLayout(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        jsb = new JavascriptBridge(mWebView);
        // The page can call exitUIWebView to finish this activity; the fixed JSON string is what
        // the call returns to the page.
        jsb.addJavaMethod("exitUIWebView", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject params) {
                // 退出活动
                exitUIWebView();
                return "{\"ret\":123}";
            }
        });

        mWebView.loadUrl(url);
    }

    private void setListener() {
        int[] resIds = {R.id.prepare_exam_btn_back};
        for (int id : resIds) {
            this.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.prepare_exam_btn_back:
               this.exitWeb();
               break;
       }
    }


    @Override
    public void onBackPressed() {
        // The system back key ignores mUseJSBack and only steps back through the web history
        // before leaving.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        // Stops any page load still in progress once the screen goes out of view.
        mWebView.stopLoading();
        super.onStop();
    }

    private void exitUIWebView() {
        this.finish();
    }

    private void exitWeb() {
        // With JS back on, nothing closes here: the page's backCallback is asked to handle it and
        // can close the screen through exitUIWebView.
        if (mUseJSBack) {
            jsb.require("backCallback", null, null);
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            this.finish();
        }
    }
}
