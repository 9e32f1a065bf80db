/*
 * Collects feedback text and a contact number, checks that both are non-empty, and submits them
 * with SUBMIT_FEEDBACK via loadData. The content and contact fields carry the typed values from
 * checkBeforeSubmit to initParams. A successful reply closes the screen; a failed one only shows
 * the server's message.
 */
package com.vallazo.weclub.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.Result;

/**
 * 意见反馈
 */

public class FeedbackActivity extends DataLoadActivity implements View.OnClickListener {

    private EditText etContent;
    private EditText etContact;

    private String content;
    private String contact;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    //初始化控件
    private void initView() {
        etContent = (EditText) findViewById(R.id.feedback_et_content);
        etContact = (EditText) findViewById(R.id.feedback_et_contact);
    }

    //为控件添加事件监听
    private void setListener() {
        int[] viewIds = {
                R.id.feedback_btn_back, R.id.feedback_btn_submit, R.id.feedback_btn_clear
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
            case R.id.feedback_btn_back:
                onBackPressed();
                break;
            case R.id.feedback_btn_clear:
                // Clearing only empties the inputs and makes no request.
                etContent.setText("");
                etContact.setText("");
                break;
            case R.id.feedback_btn_submit:
                checkBeforeSubmit();
                break;
        }
    }

    private void checkBeforeSubmit() {
        content = etContent.getText().toString();
        contact = etContact.getText().toString();

        // Content is checked before contact. Contact gets no format or length check, so any
        // non-empty text passes.
        if (TextUtils.isEmpty(content)) {
            showToast("亲，写点反馈哟~");
        } else if (TextUtils.isEmpty(contact)) {
            showToast("亲，请输入您的手机号~");
        } else {
            loadData(API.SUBMIT_FEEDBACK, true);
        }
    }

    @Override
    protected void initParams(final MParam param) {
        switch (param.getApi()) {
            case SUBMIT_FEEDBACK:
                param.addParam("content", content);
                // The contact text is sent under the contactPhone parameter name.
                param.addParam("contactPhone", contact);
                break;
        }
    }

    @Override
    protected void disposeResult(final API api, final String response) {
        // A null response is ignored, with no toast and no change to the screen.
        if (response != null) {
            switch (api) {
                case SUBMIT_FEEDBACK:
                    Result resultFeedback = fromJson(response, Result.class);
                    showToast(resultFeedback.getFriendlyMessage());
                    if (resultFeedback.isSuccess())
                        finish();
                    break;
            }
        }
    }

}
