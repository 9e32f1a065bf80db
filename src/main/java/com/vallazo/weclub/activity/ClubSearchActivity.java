/*
 * Shows the club search fragment in its frame and sends the back button to the normal back
 * handling.
 */
package com.vallazo.weclub.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.vallazo.weclub.R;
import com.vallazo.weclub.fragment.ClubSearchFragment;

/**
 * 搜索学会
 */
public class ClubSearchActivity extends GetLocationActivity implements View.OnClickListener {
	private ClubSearchFragment clubSearchFragment;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_club_search;
	}

	@Override
	protected void init() {
		initView();
		setListener();
	}

	private void initView() {
		clubSearchFragment = new ClubSearchFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Added once when the activity is initialised, so the search fragment fills the frame from
		// the start.
		transaction.add(R.id.club_search_frame, clubSearchFragment).commit();
	}

	private void setListener() {
		int ids[] = new int[] { R.id.club_search_btn_back };

		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.club_search_btn_back:
				onBackPressed();
				break;
		}
	}
}
