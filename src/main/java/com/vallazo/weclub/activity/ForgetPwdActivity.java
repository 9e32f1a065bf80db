/*
 * Resets a password in two requests that share the phone field. The captcha button checks the
 * phone and asks for a short message code with the FORGET_PWD behavior. Submit checks all four
 * inputs and sends FORGET_PASSWORD with the phone, both passwords and the code. A successful code
 * request starts a 60-second TimeCount that disables the captcha button and shows the remaining
 * seconds, and a successful reset closes the screen.
 */
package com.vallazo.weclub.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.constants.ShortMsgCodeBehavior;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.Result;

/**
 * 忘记密码
 */

public class ForgetPwdActivity extends DataLoadActivity implements View.OnClickListener {

    private EditText etPhone;
    private EditText etCaptcha;
    private EditText etNewPwd;
    private EditText etConfirmPwd;
    private TextView btnGetCaptcha;

    private String phone;
    private String captcha;
    private String newPwd;
    private String confirmPwd;
    /**
     * Holds the running cooldown so onDestroy can cancel it; null until the first successful code
     * request.
     */
    private TimeCount timeCount;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    //初始化控件
    private void initView() {
        etPhone = (EditText) findViewById(R.id.forget_pwd_et_phone);
        etCaptcha = (EditText) findViewById(R.id.forget_pwd_et_captcha);
        etNewPwd = (EditText) findViewById(R.id.forget_pwd_et_new_pwd);
        etConfirmPwd = (EditText) findViewById(R.id.forget_pwd_et_confirm_pwd);
        btnGetCaptcha = (TextView) findViewById(R.id.forget_pwd_btn_get_captcha);
    }

    //为控件添加事件监听
    private void setListener() {
        int[] viewIds = {
                R.id.forget_pwd_btn_back, R.id.forget_pwd_btn_get_captcha, R.id.forget_pwd_btn_submit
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
            case R.id.forget_pwd_btn_back:
                onBackPressed();
                break;
            case R.id.forget_pwd_btn_get_captcha:
                checkBeforeGetCaptcha();
                break;
            case R.id.forget_pwd_btn_submit:
                checkBeforeSubmit();
                break;
        }
    }

    private void checkBeforeGetCaptcha() {
        // Only emptiness is checked; the phone's length and format are not checked before
        // requesting the code.
        phone = etPhone.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
        } else {
            loadData(API.GET_SHORT_MSG_CODE, true);
        }
    }

    private void checkBeforeSubmit() {
        // The phone is read again, so if it was edited after the code was sent, the new number is
        // what the reset request uses.
        phone = etPhone.getText().toString();
        captcha = etCaptcha.getText().toString();
        newPwd = etNewPwd.getText().toString();
        confirmPwd = etConfirmPwd.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
        } else if (TextUtils.isEmpty(captcha)) {
            showToast("请输入验证码");
        } else if (TextUtils.isEmpty(newPwd)) {
            showToast("请输入密码");
        } else if (TextUtils.isEmpty(confirmPwd)) {
            showToast("请输入确认密码");
        } else if (!newPwd.equals(confirmPwd)) {
            showToast("请确认输入的密码一致");
        } else {
            loadData(API.FORGET_PASSWORD, true);
        }
    }

    @Override
    protected void initParams(final MParam param) {
        switch (param.getApi()) {
            case GET_SHORT_MSG_CODE:
                param.addParam("phoneNum", phone);
                param.addParam("behavior", ShortMsgCodeBehavior.FORGET_PWD.getValue());
                break;
            case FORGET_PASSWORD:
                param.addParam("phoneNum", phone);
                param.addParam("newPassword", newPwd);
                param.addParam("confirmNewPassword", confirmPwd);
                param.addParam("shortMsgCode", captcha);
                break;
        }
    }

    @Override
    protected void disposeResult(final API api, final String response) {
        if (response != null) {
            switch (api) {
                case GET_SHORT_MSG_CODE:
                    Result result = fromJson(response, Result.class);
                    showToast(result.getFriendlyMessage());
                    // The cooldown starts only after the server reports success, so after a failed
                    // request the button can be used again at once.
                    if (result.isSuccess()) {
                        startCountDownForNextSend();
                    }
                    break;
                case FORGET_PASSWORD:
                    Result forgetPwdResult = fromJson(response, Result.class);
                    showToast(forgetPwdResult.getFriendlyMessage());
                    if (forgetPwdResult.isSuccess()) {
                        finish();
                    }
                    break;
            }
        }
    }

    //验证码发送冷却器
    protected void startCountDownForNextSend() {
        // 60000 ms in total, one tick every 1000 ms, so the button counts down about 60 seconds.
        // onDestroy cancels it.
        timeCount = new TimeCount(60000, 1000);//构造CountDownTimer对象
        timeCount.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep updating
        // the button after the screen is gone.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    //计时器
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长，和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时中
            // The button is disabled on each tick rather than when the timer starts.
            btnGetCaptcha.setEnabled(false);//设置不能点击
            // Whole seconds by integer division, e.g. 42700 ms left gives 42 and the text
            // "42秒后重试".
            String waitStr = (millisUntilFinished / 1000) + "秒";
            btnGetCaptcha.setText(waitStr + "后重试");//设置倒计时时间
        }

        @Override
        public void onFinish() {//计时完毕
            // Re-enables the button and restores its label so another code can be requested.
            btnGetCaptcha.setEnabled(true);
            btnGetCaptcha.setText("获取验证码");
        }
    }
}
