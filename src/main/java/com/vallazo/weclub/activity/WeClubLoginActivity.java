/*
 * Signs a user in with phone number and password. The login button first checks that both fields
 * are non-empty, then loadData sends LOGIN with the phone, the password and the push registration
 * id added in initParams. The reply's message is shown unless it is the fixed success text. On
 * success, the profile gets the token and is stored through F.login, the phone number is
 * remembered for the next launch, and MainActivity replaces this screen. Back must be pressed
 * twice within two seconds, and then the whole process exits.
 */
package com.vallazo.weclub.activity;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.vallazo.common.view.MyToast;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.User;
import com.vallazo.weclub.result.ResultLogin;

import java.util.Timer;
import java.util.TimerTask;

public class WeClubLoginActivity extends DataLoadActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private EditText etPhone;
    private EditText etPwd;
    private CheckBox cbPasswordSwitch;

    /**
     * Volatile because the exit timer clears it on its own thread while the main thread reads it.
     */
    private volatile boolean isExit;

    /**
     * Captured when the fields are checked and read later by initParams and on success, so they
     * hold what was sent.
     */
    private String phone;
    private String pwd;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_we_club_login;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        etPhone = (EditText) findViewById(R.id.login_et_phone);
        // Prefills the phone number saved at the last successful login, or an empty field if there
        // is none.
        etPhone.setText(getString("last_login_account", ""));
        etPwd = (EditText) findViewById(R.id.login_et_password);
        cbPasswordSwitch = (CheckBox) findViewById(R.id.login_cb_password_switch);
    }

    private void setListener() {
        int[] resId = {R.id.login_btn_register, R.id.login_btn_forget_pwd, R.id.login_btn_login};
        for (int i : resId) {
            findViewById(i).setOnClickListener(this);
        }
        cbPasswordSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before handling any click, but only when a view has focus.
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }
        switch (v.getId()) {
            case R.id.login_btn_register:
                switchActivity(RegisterActivity.class, null);
                break;
            case R.id.login_btn_forget_pwd:
                switchActivity(ForgetPwdActivity.class, null);
                break;
            case R.id.login_btn_login:
                checkBeforeLogin();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox switches the password field between plain text and masked input.
        if (isChecked) {
            etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    private void checkBeforeLogin() {
        phone = etPhone.getText().toString();
        pwd = etPwd.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
        } else if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码");
        } else {
            loadData(API.LOGIN, true);
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case LOGIN:
                param.addParam("phoneNum", phone);
                param.addParam("password", pwd);
                param.addParam("pushClientId", JPushInterface.getRegistrationID(this));
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        if (result != null) {
            switch (api) {
                case LOGIN:
                    ResultLogin resultLogin = fromJson(result, ResultLogin.class);
                    String message = resultLogin.getFriendlyMessage();
                    // The trimmed reply message is compared with the fixed success text; any other
                    // message, including failures, is shown as a toast.
                    if (!message.trim().equals("恭喜您登录成功！")) {
                        showToast(message);
                    }

                    if (resultLogin.isSuccess()) {
                        User user = resultLogin.getData().getUserProfile();
                        // The token comes separately in the reply data and is attached to the
                        // profile before F.login stores it.
                        user.setToken(resultLogin.getData().getToken());
                        F.login(user);
                        putString("last_login_account", phone);
                        setResult(RESULT_OK);
                        switchActivityAndFinish(MainActivity.class, null);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes this screen when returning to it while already logged in.
        if (F.isLogin()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        exitBy2Click();
    }

    private void exitBy2Click() {
        if (isExit) {
            exit();
        } else {
            // The first press arms the flag and warns the user; a second press within 2000 ms
            // exits.
            isExit = true;
            showExitToast(R.mipmap.toast_icn_exclamation_mark, R.string.press_again_to_exit);
            Timer tExit = new Timer();
            // Runs on the timer thread and reopens the two-second window for the next first press,
            // then ends the timer's thread.
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    tExit.cancel();
                }
            }, 2000);
        }
    }

    private void showExitToast(int toastImgId, int toastStrId) {
        MyToast.showImgAndTextToast(this, toastImgId, toastStrId);
    }

    private void exit() {
        finish();
        // finish alone would only close this screen; System.exit ends the whole process.
        System.exit(0);
    }
}
