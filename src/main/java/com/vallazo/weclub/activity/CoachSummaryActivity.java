/*
 * Edits a coach's introduction text and saves it to the server through COACH_ADMIN_UPDATE_SUMMARY.
 * It pre-fills from a "coach_summary" extra. On save it rejects empty text, otherwise sends the
 * text via the inherited loadData cycle. After a successful reply it returns the same text to the
 * caller with RESULT_OK and finishes.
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

public class CoachSummaryActivity extends DataLoadActivity implements View.OnClickListener {

    private EditText etSummary;
    private String summary;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_coach_summary;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Either a missing bundle or a missing key leaves summary null, and the field then
            // starts empty.
            summary = bundle.getString("coach_summary");
        }
    }

    private void initView() {
        etSummary = (EditText) findViewById(R.id.coach_summary_et_summary);
        if (!TextUtils.isEmpty(summary)) {
            etSummary.setText(summary);
        }
    }

    private void setListener() {
        int[] resIds = {R.id.coach_summary_btn_back, R.id.coach_summary_btn_save};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }
        switch (v.getId()) {
            case R.id.coach_summary_btn_back:
                onBackPressed();
                break;
            case R.id.coach_summary_btn_save:
                checkBeforeSave();
                break;
        }
    }

    private void checkBeforeSave() {
        // The field value is stored before loadData so that initParams can read it when it builds
        // the request.
        summary = etSummary.getText().toString();
        if (TextUtils.isEmpty(summary)) {
            showToast("请输入教练简介");
        } else {
            // The loading dialog is shown while the request runs; the base class dismisses it on
            // any outcome.
            loadData(API.COACH_ADMIN_UPDATE_SUMMARY, true);
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case COACH_ADMIN_UPDATE_SUMMARY:
                param.addParam("summary", summary);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response != null) {
            switch (api) {
                case COACH_ADMIN_UPDATE_SUMMARY:
                    Result resultUpdateSummary = fromJson(response, Result.class);
                    // The server's message is shown whether or not the save succeeded.
                    showToast(resultUpdateSummary.getFriendlyMessage());
                    if (resultUpdateSummary.isSuccess()) {
                        Intent intent = new Intent();
                        // Returning the saved text lets the caller update its display without
                        // fetching it again.
                        intent.putExtra("coach_summary", summary);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
            }
        }
    }
}
