/*
 * Lists driving-school classes from the admin classes request and opens the detail screen for a
 * tapped row. init builds the list view, wires clicks and requests the data; disposeResult
 * replaces the whole list on success and shows either the list or the empty view. The activity is
 * registered with EventBus from onCreate to onDestroy, so a ClassRefreshEvent, which the detail
 * screen posts after a delete, reloads the list on the main thread.
 */
package com.vallazo.weclub.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.common.view.waterdroplistview.WaterDropListView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.DrivingSchoolClassAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.ClassRefreshEvent;
import com.vallazo.weclub.model.DrivingSchoolClass;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.ResultGetDrivingSchoolClass;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DrivingSchoolClassListActivity extends DataLoadActivity implements OnClickListener, OnItemClickListener {

	private WaterDropListView mClassListView;
	private CircleProgressBar mCircleProgressBar;
	private View emptyView;

	/**
	 * Cleared and refilled in place on each successful load, after which the adapter is notified.
	 */
	private List<DrivingSchoolClass> classList;
	private DrivingSchoolClassAdapter classAdapter;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_driving_school_class_list;
	}

	@Override
	protected void init() {
		initView();
		setListener();
		loadData(API.DRIVING_SCHOOL_ADMIN_CLASSES, false);
	}

	private void initView() {
		classList = new ArrayList<DrivingSchoolClass>();

		mClassListView = (WaterDropListView) findViewById(R.id.driving_school_class_list_listview);
		// Pull refresh and pull load are off, so reloads come from init and the refresh event.
		mClassListView.setPullRefreshEnable(false);
		mClassListView.setPullLoadEnable(false);
		classAdapter = new DrivingSchoolClassAdapter(this, classList);
		mClassListView.setAdapter(classAdapter);
		mCircleProgressBar = (CircleProgressBar) findViewById(R.id.driving_school_class_list_progressbar);
		emptyView = findViewById(R.id.driving_school_class_list_empty);
	}

	private void setListener() {
		int[] ids = new int[] { R.id.driving_school_class_list_btn_back, R.id.driving_school_class_list_btn_add };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		mClassListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.driving_school_class_list_btn_back:
			onBackPressed();
			break;
		case R.id.driving_school_class_list_btn_add:
			switchActivity(DrivingSchoolAddClassActivity.class, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle extra = new Bundle();
		// The -1 offset treats position 0 as a header row, so the first class sits at position 1.
		extra.putParcelable("driving_school_class", classList.get(position - 1));
		switchActivity(DrivingSchoolClassDetailActivity.class, extra);
	}

	@Override
	protected void initParams(MParam p) {
		switch (p.getApi()) {
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String response) {
		// The progress bar is hidden for every reply, including a null one.
		mCircleProgressBar.setVisibility(View.INVISIBLE);
		if (response == null)
			return;

		switch (api) {
		case DRIVING_SCHOOL_ADMIN_CLASSES:
			ResultGetDrivingSchoolClass resultGetDrivingSchoolClass = fromJson(response, ResultGetDrivingSchoolClass.class);
			if (resultGetDrivingSchoolClass.isSuccess()) {
				classList.clear();
				List<DrivingSchoolClass> newList = resultGetDrivingSchoolClass.getData().getClasses();
				// An empty result leaves the list cleared, which switches to the empty view below.
				if (newList.size() > 0)
					classList.addAll(newList);
				classAdapter.notifyDataSetChanged();
				// Exactly one of the list and the empty view is visible after each successful
				// load.
				mClassListView.setVisibility(classList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
				emptyView.setVisibility(classList.size() <= 0 ? View.VISIBLE : View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered after super so the activity receives ClassRefreshEvent through
		// onEventMainThread until onDestroy unregisters it.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(ClassRefreshEvent event) {
		// Reloads the whole list after another screen changed the classes.
		loadData(API.DRIVING_SCHOOL_ADMIN_CLASSES, true);
	}
}
