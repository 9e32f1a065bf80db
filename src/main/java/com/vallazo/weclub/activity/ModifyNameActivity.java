/*
 * Edits the logged-in user's name. The field is prefilled from F.mUser, and a non-empty entry is
 * sent through the inherited loader. The reply's message is always shown. Only on success is the
 * new name written back to F.mUser and passed to F.updateUserInfo, after which RESULT_OK is set
 * and the screen closes.
 */
package com.vallazo.weclub.activity;

import android.text.TextUtils;
import android.view.View;

import com.vallazo.common.view.ClearEditText;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.Result;

/**
 * 修改姓名
 */
public class ModifyNameActivity extends DataLoadActivity implements
		View.OnClickListener {

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_modify_name;
	}

	@Override
	protected void init() {
		initView();
		setListener();
	}

	/**
	 * 控件
	 */
	private ClearEditText etName;

	/**
	 * 初始化视图
	 */
	private void initView() {
		etName = (ClearEditText) findViewById(R.id.modify_name_et_name);
		etName.setText(F.mUser.getName());
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		final int[] resIds = new int[] { R.id.modify_name_btn_back,
				R.id.modify_name_btn_save };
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
		case R.id.modify_name_btn_back:
			onBackPressed();
			break;
		case R.id.modify_name_btn_save:
			checkBeforeSaveChanges();
			break;
		default:
			break;
		}
	}

	/**
	 * @Description: 修改姓名处理
	 */
	private String name;

	private void checkBeforeSaveChanges() {
		// The name captured here is read again by initParams and disposeResult, so the value sent
		// is the same value stored locally.
		name = etName.getText().toString();
		// An empty name stops here with a toast, and no request is made.
		if (TextUtils.isEmpty(name)) {
			showToast("请输入您的姓名");
		} else {
			loadData(API.UPDATE_PROFILE_NAME, true);
		}
	}

	@Override
	protected void initParams(MParam param) {
		switch (param.getApi()) {
		case UPDATE_PROFILE_NAME:
			param.addParam("name", name);
			break;
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String response) {
		// A null response is ignored: no toast appears and the screen stays open.
		if (response != null) {
			switch (api) {
			case UPDATE_PROFILE_NAME:
				Result result = fromJson(response, Result.class);
				showToast(result.getFriendlyMessage());
				if (result.isSuccess()) {
					F.mUser.setName(name);
					F.updateUserInfo();
					setResult(RESULT_OK);
					finish();
				}
				break;
			default:
				break;
			}
		}
	}
}
