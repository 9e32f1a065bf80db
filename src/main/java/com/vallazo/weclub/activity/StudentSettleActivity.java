/*
 * Collects a student's name, ID number and phone number and submits them with the coach id taken
 * from the intent. Pressing any button hides the soft keyboard when a view has focus. Submit
 * checks the three fields in order and only then starts the post request. initParams sends the
 * values that this check cached in the fields, and disposeResult shows the server's message and
 * closes the screen on success.
 */
package com.vallazo.weclub.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.Result;

/**
 * Description：学员入驻界面
 */
public class StudentSettleActivity extends DataLoadActivity implements View.OnClickListener {

    /**
     * name, idNum and contact are snapshots taken in checkBeforeSubmit, not live reads of the
     * inputs, so initParams sends what was typed at the moment of submit.
     */
    private String name;
    private String idNum;
    private String contact;
    /**
     * Null when the intent carries no "coach_id" extra. It is still added as a request parameter.
     */
    private String coachId;
    private EditText etName;
    private EditText etIdNum;
    private EditText etContact;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_student_settle;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
    }

    private void loadExtraData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            coachId = extras.getString("coach_id");
    }

    private void initView() {
        etName = (EditText) findViewById(R.id.student_settle_et_name);
        etIdNum = (EditText) findViewById(R.id.student_settle_et_id_num);
        etContact = (EditText) findViewById(R.id.student_settle_et_contact);
    }

    private void setListener() {
        int[] idArray = {
                R.id.student_settle_btn_back,
                R.id.student_settle_btn_submit
        };
        for (int id : idArray) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        //隐藏软键盘
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }
        switch (v.getId()) {
            case R.id.student_settle_btn_back:
                onBackPressed();
                break;
            case R.id.student_settle_btn_submit:
                checkBeforeSubmit();
                break;

        }
    }

    private void checkBeforeSubmit() {
        name = etName.getText().toString();
        idNum = etIdNum.getText().toString();
        contact = etContact.getText().toString();
        // Only emptiness is checked, not format. The first empty field, checked in the order name,
        // ID, phone, gets a toast and stops the submit. For example, with the name filled in but
        // the ID empty, the ID toast shows and no request is made.
        if (TextUtils.isEmpty(name)) {
            showToast("请输入真实姓名");
        } else if (TextUtils.isEmpty(idNum)) {
            showToast("请输入您的身份证号");
        } else if (TextUtils.isEmpty(contact)) {
            showToast("请输入手机号");
        } else {
            //开始发送请求
            loadData(API.CAR_APPT_STUDENT_POST_INFO,true);
        }
    }

    @Override
    protected void initParams(MParam mParam) {
        switch (mParam.getApi()) {
            case CAR_APPT_STUDENT_POST_INFO:
                mParam.addParam("studentName", name);
                mParam.addParam("studentIdNum", idNum);
                mParam.addParam("studentPhone", contact);
                mParam.addParam("coachId", coachId);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String resultJson) {
        if (resultJson != null) {
            switch (api) {
                case CAR_APPT_STUDENT_POST_INFO:
                    Result result = fromJson(resultJson, Result.class);
                    showToast(result.getFriendlyMessage());
                    // On failure the form stays open with its text kept, after the server's
                    // message has been shown.
                    if (result.isSuccess()) {
                        finish();
                    }
                    break;
            }
        }
    }
}
