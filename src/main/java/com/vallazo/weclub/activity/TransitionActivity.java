package com.vallazo.weclub.activity;

import android.view.View;
import android.widget.RadioGroup;

import com.vallazo.weclub.F;
import com.vallazo.weclub.R;

import java.util.Timer;
import java.util.TimerTask;

public class TransitionActivity extends DataLoadActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	/** 是否已按过一次返回键，等待再次按下退出 */
	private volatile boolean isExit;

	private RadioGroup tabRg;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_transition;
	}

	@Override
	protected void init() {
		initView();
		setListener();
	}

	private void initView() {
		tabRg = (RadioGroup) findViewById(R.id.transition_tab_rg);
	}

	private void setListener() {
		int[] resIds = {R.id.iv_transition_page};
		for (int id : resIds) {
			findViewById(id).setOnClickListener(this);
		}

		tabRg.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View view) {
		// 控件点击
		switch (view.getId()) {
			case R.id.iv_transition_page:
				switchActivity(LoginActivity.class, null);
				break;
			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// 切换页面
		switch (checkedId) {
			// Every tab leads to login, so a logged-out user can open no tab content from here.
			case R.id.main_tab_prepare_exam:
			case R.id.main_tab_friend_school:
			case R.id.main_tab_community:
			case R.id.main_tab_treasure_box:
				switchActivity(LoginActivity.class, null);
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 已登录时关闭当前页面
		if (F.isLogin()) {
			finish();
		} else {
			// clearCheck reports -1, which opens nothing, so that the tab tapped last opens login again
			tabRg.clearCheck();
		}
	}

	@Override
	public void onBackPressed() {
		exitBy2Click();
	}

	/**
	 * 连按2次返回键退出
	 */
	private void exitBy2Click() {
		if (isExit) {
			exit();
		} else {
			isExit = true;
			showToast(R.string.press_again_to_exit);

			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's own thread 2000 ms after the first press, closing the
					// window for a second press, then ends that thread.
					isExit = false;
					tExit.cancel();
				}
			}, 2000);
		}
	}

	/**
	 * 退出软件
	 */
	private void exit() {
		finish();
		// Ends the whole process, not just this page, so other open activities go too.
		System.exit(0);
	}
}
