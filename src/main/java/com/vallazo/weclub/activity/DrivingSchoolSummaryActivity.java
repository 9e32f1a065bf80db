/*
 * Lets the user edit a driving school summary. The current text arrives in the
 * driving_school_summary extra and prefills the box, and saving sends the edited text through
 * loadData with DRIVING_SCHOOL_ADMIN_UPDATE_SUMMARY. The summary field carries the text from
 * checkBeforeSave to initParams, and on a successful reply the same key returns it to the caller
 * with RESULT_OK.
 */
package com.vallazo.weclub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.Result;

/**
 * 填写驾校简介
 */
public class DrivingSchoolSummaryActivity extends DataLoadActivity implements View.OnClickListener {

    private EditText etSummary;

    private String summary;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_driving_school_summary;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
    }

    //加载intent中的数据
    private void loadExtraData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            summary = extras.getString("driving_school_summary");
        }
    }

    //初始化控件
    private void initView() {
        etSummary = (EditText) findViewById(R.id.driving_school_summary_et_summary);
        // Empty or missing text leaves the layout's default content in place.
        if (!TextUtils.isEmpty(summary))
            etSummary.setText(summary);
    }

    //为控件添加事件监听
    private void setListener() {
        int[] viewIds = {
                R.id.driving_school_summary_btn_back, R.id.driving_school_summary_btn_save
        };
        for (int viewId : viewIds) {
            findViewById(viewId).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        //有焦点时隐藏键盘
        if (getCurrentFocus() != null)
            hideSoftInput();
        switch (v.getId()) {
            case R.id.driving_school_summary_btn_back:
                onBackPressed();
                break;
            case R.id.driving_school_summary_btn_save:
                checkBeforeSave();
                break;
        }
    }

    /**
     * 保存之前对输入信息进行预先校验，若简介为空则提示用户，
     * 否则提交到服务器
     */
    private void checkBeforeSave() {
        // Must be set before loadData, because initParams reads this field to build the request.
        summary = etSummary.getText().toString();

        if (TextUtils.isEmpty(summary)) {
            showToast("请输入驾校简介");
        } else {
            loadData(API.DRIVING_SCHOOL_ADMIN_UPDATE_SUMMARY, true);
        }
    }

    @Override
    protected void initParams(final MParam param) {
        switch (param.getApi()) {
            case DRIVING_SCHOOL_ADMIN_UPDATE_SUMMARY:
                param.addParam("summary", summary);
                break;
        }
    }

    @Override
    protected void disposeResult(final API api, final String response) {
        // A null response is ignored with no toast, leaving the screen open.
        if (response != null) {
            switch (api) {
                case DRIVING_SCHOOL_ADMIN_UPDATE_SUMMARY:
                    Result resultUpdateSummary = fromJson(response, Result.class);
                    showToast(resultUpdateSummary.getFriendlyMessage());
                    // On failure the server's message is shown and the screen stays open, so the
                    // user can edit and save again.
                    if (resultUpdateSummary.isSuccess()) {
                        //更新驾校简介成功后，更新原page显示内容
                        Intent intentUpdate = new Intent();
                        // Returns the text that was sent under the same key the caller used to
                        // pass it in.
                        intentUpdate.putExtra("driving_school_summary", summary);
                        setResult(RESULT_OK, intentUpdate);
                        finish();
                    }
                    break;
            }
        }
    }

}
