/*
 * Registration step one: collects a name, phone number and verification code, asks the server to
 * send a code to the phone, and hands all three values to RegisterNextActivity. The phone field is
 * shared state. checkBeforeGetCaptcha sets it before calling loadData, and initParams reads it
 * when building the GET_SHORT_MSG_CODE request. disposeResult handles that response and starts a
 * TimeCount on success, which keeps the send button disabled until the countdown ends. onResume
 * closes this screen once the user is logged in.
 */
package com.vallazo.weclub.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.constants.ShortMsgCodeBehavior;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.Result;

public class RegisterActivity extends DataLoadActivity implements View.OnClickListener {

    private EditText etName;
    private EditText etPhone;
    private EditText etCaptcha;
    private TextView btnGetCaptcha;

    /**
     * These hold the input values captured at click time. initParams reads phone rather than the
     * EditText, so it must be assigned before loadData is called.
     */
    private String name;
    private String phone;
    private String captcha;
    /**
     * Stays null until the first successful code request, which is why onDestroy checks it before
     * cancelling. Each later success replaces it with a new timer.
     */
    private TimeCount timeCount;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_register;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        etName = (EditText) findViewById(R.id.register_et_name);
        etPhone = (EditText) findViewById(R.id.register_et_phone);
        etCaptcha = (EditText) findViewById(R.id.register_et_captcha);
        btnGetCaptcha = (TextView) findViewById(R.id.register_btn_get_captcha);
    }

    private void setListener() {
        int ids[] = {R.id.register_btn_back, R.id.register_btn_next, R.id.register_btn_get_captcha};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden only when some view holds focus, and this happens before any of
        // the three buttons acts.
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }
        switch (v.getId()) {
            case R.id.register_btn_back:
                onBackPressed();
                break;
            case R.id.register_btn_get_captcha:
                checkBeforeGetCaptcha();
                break;
            case R.id.register_btn_next:
                checkBeforeGo2Next();
                break;
        }
    }

    private void checkBeforeGetCaptcha() {
        // The phone is captured here so initParams can use it. An empty number shows a toast and
        // sends no request.
        phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
        } else {
            loadData(API.GET_SHORT_MSG_CODE, true);
        }
    }

    private void checkBeforeGo2Next() {
        name = etName.getText().toString();
        phone = etPhone.getText().toString();
        captcha = etCaptcha.getText().toString();
        // Checks run in the order name, phone, code, so only the first missing field is reported.
        // Text made only of spaces passes, because TextUtils.isEmpty tests only for null or zero
        // length.
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
        } else if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
        } else if (TextUtils.isEmpty(captcha)) {
            showToast("请输入验证码");
        } else {
            // These keys must match what RegisterNextActivity reads: name, phone_num and captcha.
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            bundle.putString("phone_num", phone);
            bundle.putString("captcha", captcha);
            switchActivity(RegisterNextActivity.class, bundle);
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case GET_SHORT_MSG_CODE:
                param.addParam("phoneNum", phone);
                param.addParam("behavior", ShortMsgCodeBehavior.REGISTER.getValue());
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response is ignored: no toast appears and no countdown starts, so the button
        // stays usable.
        if (response != null) {
            switch (api) {
                case GET_SHORT_MSG_CODE:
                    Result result = fromJson(response, Result.class);
                    // The server message is shown on both success and failure. Only success starts
                    // the countdown.
                    showToast(result.getFriendlyMessage());
                    if (result.isSuccess()) {
                        startCountDownForNextSend();
                    }
                    break;
            }
        }
    }

    protected void startCountDownForNextSend() {
        // 1 * 60 * 1000 = 60000 ms, ticking every 1000 ms. The label counts down about 60, 59 … 1
        // seconds. onDestroy cancels it.
        timeCount = new TimeCount(1 * 60 * 1000, 1000);
        timeCount.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling the button on every tick keeps it off for the whole countdown. Integer
            // division gives whole seconds, so 59999 ms remaining shows as 59.
            btnGetCaptcha.setEnabled(false);
            String waitStr = millisUntilFinished / 1000 + "秒";
            btnGetCaptcha.setText(waitStr + "后重试");
        }

        @Override
        public void onFinish() {
            // Turns sending back on and restores the original button label.
            btnGetCaptcha.setEnabled(true);
            btnGetCaptcha.setText("获取验证码");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After RegisterNextActivity logs the user in and finishes, returning here closes this
        // screen too.
        if (F.isLogin()) {
            finish();
        }
    }
}
