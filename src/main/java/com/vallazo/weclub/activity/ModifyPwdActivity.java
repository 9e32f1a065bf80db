/*
 * Changes the password. The three entered values are captured and checked in order, and only then
 * sent through the inherited loader, whose initParams callback reads the same fields. The server's
 * message is shown for every non-null reply, and the screen closes only on success.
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
 * 修改密码
 */
public class ModifyPwdActivity extends DataLoadActivity implements
		View.OnClickListener {

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_modify_pwd;
	}

	@Override
	protected void init() {
		initView();
		setListener();
	}

	/**
	 * 控件
	 */
	private EditText etOriginalPwd;
	private EditText etNewPwd;
	private EditText etConfirmPwd;

	/**
	 * 初始化视图
	 */
	private void initView() {
		etOriginalPwd = (EditText) findViewById(R.id.modify_pwd_et_original_password);
		etNewPwd = (EditText) findViewById(R.id.modify_pwd_et_new_password);
		etConfirmPwd = (EditText) findViewById(R.id.modify_pwd_et_confirm_password);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		final int[] resIds = new int[] { R.id.modify_pwd_btn_back,
				R.id.modify_pwd_btn_submit };
		for (int resId : resIds) {
			findViewById(resId).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (getCurrentFocus() != null) {
			hideSoftInput();
		}
		switch (v.getId()) {
		case R.id.modify_pwd_btn_back:
			onBackPressed();
			break;
		case R.id.modify_pwd_btn_submit:
			checkBeforeSubmit();
			break;
		default:
			break;
		}
	}

	/**
	 * @Description: 设置新密码
	 */
	private String originalPwd;
	private String newPwd;
	private String confirmPwd;

	private void checkBeforeSubmit() {
		originalPwd = etOriginalPwd.getText().toString();
		newPwd = etNewPwd.getText().toString();
		confirmPwd = etConfirmPwd.getText().toString();
		// Checks run in a fixed order, and only the first failure is shown. For example, with all
		// three fields filled but new "abc" and confirm "abd", the mismatch toast appears and
		// nothing is sent. The comparison is exact and case-sensitive, and the old password is not
		// compared with the new one.
		if (TextUtils.isEmpty(originalPwd)) {
			showToast("请输入原密码");
		} else if (TextUtils.isEmpty(newPwd)) {
			showToast("请输入新密码");
		} else if (TextUtils.isEmpty(confirmPwd)) {
			showToast("请输入确认密码");
		} else if (!newPwd.equals(confirmPwd)) {
			showToast("请确认输入的密码一致");
		} else {
			loadData(API.CHANGE_PASSWORD, true);
		}
	}

	@Override
	protected void initParams(MParam param) {
		switch (param.getApi()) {
		case CHANGE_PASSWORD:
			// All three values go to the server, including the confirmation that was already
			// matched here.
			param.addParam("oldPassWord", originalPwd);
			param.addParam("newPassword", newPwd);
			param.addParam("confirmNewPassword", confirmPwd);
			break;
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String response) {
		// A null response ends silently: no message is shown and the screen stays open.
		if (response != null) {
			switch (api) {
			case CHANGE_PASSWORD:
				Result resultModifyPwd = fromJson(response, Result.class);
				showToast(resultModifyPwd.getFriendlyMessage());
				if (resultModifyPwd.isSuccess()) {
					finish();
				}
				break;
			default:
				break;
			}
		}
	}
}
