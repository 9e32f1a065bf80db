/*
 * Registration step two: reads the name, phone and code passed by RegisterActivity, checks the
 * password against its confirmation, and sends the REGISTER request. That request carries every
 * collected value plus a fixed gender and this device's JPush registration ID. On success it
 * builds the logged-in User from the response profile and token, passes it to F.login and
 * finishes.
 */
package com.vallazo.weclub.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.User;
import com.vallazo.weclub.result.ResultRegister;

public class RegisterNextActivity extends DataLoadActivity implements View.OnClickListener {

    private EditText etPwd;
    private EditText etConfirmPwd;

    /**
     * Filled once from the intent extras. pwd and confirmPwd are set on each finish click before
     * the request is built.
     */
    private String name;
    private String phone;
    private String captcha;
    private String pwd;
    private String confirmPwd;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_register_next;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
    }

    /**
     * If the screen opens without extras, name, phone and captcha stay null and are added to the
     * request as they are.
     */
    private void loadExtraData() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            name = data.getString("name");
            phone = data.getString("phone_num");
            captcha = data.getString("captcha");
        }
    }

    private void initView() {
        etPwd = (EditText) findViewById(R.id.register_next_et_pwd);
        etConfirmPwd = (EditText) findViewById(R.id.register_next_et_confirm_pwd);
    }

    private void setListener() {
        int ids[] = {R.id.register_next_btn_back, R.id.register_next_btn_finish};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }
        switch (v.getId()) {
            case R.id.register_next_btn_back:
                onBackPressed();
                break;
            case R.id.register_next_btn_finish:
                checkBeforeRegister();
                break;
        }
    }

    /**
     * Checks run in order: password, then confirmation, then equality. A mismatch is reported only
     * after both fields are filled. equals compares the exact text, so a trailing space makes two
     * entries differ.
     */
    private void checkBeforeRegister() {
        pwd = etPwd.getText().toString();
        confirmPwd = etConfirmPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码");
        } else if (TextUtils.isEmpty(confirmPwd)) {
            showToast("请输入确认密码");
        } else if (!pwd.equals(confirmPwd)) {
            showToast("请确认输入的密码一致");
        } else {
            loadData(API.REGISTER, true);
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case REGISTER:
                param.addParam("phoneNum", phone);
                param.addParam("name", name);
                param.addParam("password", pwd);
                param.addParam("confirmPassword", confirmPwd);
                param.addParam("shortMsgCode", captcha);
                // Gender is always sent as 0 from this screen.
                param.addParam("gender", 0);
                // JPushInterface.getRegistrationID returns this device's registration ID from the
                // JPush SDK.
                param.addParam("pushClientId", JPushInterface.getRegistrationID(this));
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response != null) {
            switch (api) {
                case REGISTER:
                    ResultRegister resultRegister = fromJson(response, ResultRegister.class);
                    showToast(resultRegister.getFriendlyMessage());
                    if (resultRegister.isSuccess()) {
                        // The token arrives in the response data separately from the profile, so
                        // it is copied onto the User before F.login stores it.
                        User user = resultRegister.getData().getUserProfile();
                        user.setToken(resultRegister.getData().getToken());
                        F.login(user);
                        // Finishing returns to RegisterActivity, whose onResume then sees the
                        // login and finishes as well.
                        finish();
                    }
                    break;
            }
        }
    }
}
