/*
 * Collects a phone number and a password, checks that both are non-empty, then asks the inherited
 * loader to make the login call. The loader calls back initParams to fill the request and
 * disposeResult with the reply, so checkBeforeLogin must capture phone and pwd before it calls
 * loadData. On success, the returned profile, with its token, becomes the logged-in user. The
 * phone is saved as the prefilled account, and the screen moves to the main screen and closes.
 */
package com.vallazo.weclub.activity;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.User;
import com.vallazo.weclub.result.ResultLogin;

public class LoginActivity extends DataLoadActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_login;
	}

	@Override
	protected void init() {
		initView();
		setListener();
	}

	/**
	 * 控件
	 */
	private EditText etPhone;
	private EditText etPwd;
	private CheckBox cbPasswordSwitch;

	/**
	 * 初始视图
	 */
	private void initView() {
		etPhone = (EditText) findViewById(R.id.login_et_phone);
		// Prefills the account saved after the last successful login, or empty text the first
		// time.
		etPhone.setText(getString("last_login_account", ""));
		etPwd = (EditText) findViewById(R.id.login_et_password);
		cbPasswordSwitch = (CheckBox) findViewById(R.id.login_cb_password_switch);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		final int[] resIds = new int[] { R.id.login_btn_back,
				R.id.login_btn_register, R.id.login_btn_forget_pwd,
				R.id.login_btn_login, R.id.titile_activity_regist };
		for (int resId : resIds) {
			findViewById(resId).setOnClickListener(this);
		}
		cbPasswordSwitch.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		if (getCurrentFocus() != null) {
			hideSoftInput();
		}
		switch (v.getId()) {
		case R.id.login_btn_back:
			onBackPressed();
			break;
		case R.id.titile_activity_regist:
		case R.id.login_btn_register:
			switchActivity(RegisterActivity.class, null);
			break;
		case R.id.login_btn_forget_pwd:
			switchActivity(ForgetPwdActivity.class, null);
			break;
		case R.id.login_btn_login:
			checkBeforeLogin();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked shows the password as plain text, and unchecked masks it again. Both branches
		// keep TYPE_CLASS_TEXT, so only the visibility variation changes.
		if (isChecked) {
			etPwd.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			etPwd.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	/**
	 * @Description: 登录表单校验与处理
	 */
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

	/**
	 * 手机号
	 */
	private String phone;

	/**
	 * 密码
	 */
	private String pwd;

	@Override
	protected void initParams(MParam param) {
		switch (param.getApi()) {
		case LOGIN:
			param.addParam("phoneNum", phone);
			param.addParam("password", pwd);
			// Sends this device's JPush registration id along with the credentials.
			param.addParam("pushClientId", JPushInterface.getRegistrationID(this));
			break;
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String response) {
		if (response != null) {
			switch (api) {
			case LOGIN:
				ResultLogin resultLogin = fromJson(response, ResultLogin.class);
				String friendlyMessage = resultLogin.getFriendlyMessage();
				// Any server message other than the fixed success text is shown. Failures and
				// notices therefore reach the user, while the ordinary success greeting stays
				// silent.
				if (!friendlyMessage.trim().equals("恭喜您登录成功！")) {
					showToast(friendlyMessage);
				}
				if (resultLogin.isSuccess()) {
					User user = resultLogin.getData().getUserProfile();
					// The token comes in the response data beside the profile, so it is copied
					// onto the user before the user is handed to F.login.
					user.setToken(resultLogin.getData().getToken());
					F.login(user);
					putString("last_login_account", phone);
					setResult(RESULT_OK);
					switchActivityAndFinish(MainActivity.class, null);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (F.isLogin()) {
			// 已处于登录状态时关闭登录页
			finish();
		}
	}
}
