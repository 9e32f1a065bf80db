/*
 * Runs a three-page swipeable introduction with one indicator dot per page, then leaves for the
 * transition screen. initView inflates the pages and hands them to the adapter before initDots
 * runs, which sizes the dot array from that same list. Page changes move the enabled dot. Any
 * click routed to this listener records that the guide has been seen and replaces this screen.
 */
package com.vallazo.weclub.activity;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.GuideAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class GuideActivity extends DataLoadActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_guide;
	}

	@Override
	protected void init() {
		initView();
		setListener();
	}

	private ViewPager viewPager;
	private GuideAdapter adapter;
	private List<View> views = new ArrayList<View>();
	private LayoutInflater inflater;

	private void initView() {
		inflater = LayoutInflater.from(this);
		final int[] layoutResIDs = new int[] { R.layout.guide_layout_1,
				R.layout.guide_layout_2, R.layout.guide_layout_3, };
		for (int layoutResID : layoutResIDs) {
			views.add(inflater.inflate(layoutResID, null));
		}

		viewPager = (ViewPager) findViewById(R.id.guide_view_pager);
		adapter = new GuideAdapter(views, this);
		viewPager.setAdapter(adapter);
		initDots();
	}

	private ImageView[] dots;
	private int currentIndex;

	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.guide_dots);
		// Exactly one dot is enabled at a time, and currentIndex always names it, starting at page
		// 0.
		dots = new ImageView[views.size()];
		for (int i = 0; i < views.size(); i++) {
			View container = inflater.inflate(R.layout.guide_dot, null);
			ll.addView(container);
			dots[i] = (ImageView) container.findViewById(R.id.dot);
			dots[i].setEnabled(false);
		}
		currentIndex = 0;
		dots[currentIndex].setEnabled(true);
	}

	private void setCurrentDot(int position) {
		// Out-of-range positions and reselecting the current page are ignored. For example, moving
		// from page 0 to page 2 enables dot 2 and disables dot 0.
		if (position < 0 || position > views.size() - 1
				|| currentIndex == position) {
			return;
		}
		dots[position].setEnabled(true);
		dots[currentIndex].setEnabled(false);

		currentIndex = position;
	}

	private void setListener() {
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentDot(position);
	}

	@Override
	public void onClick(View v) {
		switch2Main();
	}

	/**
	 * 跳转到主页面
	 */
	private void switch2Main() {
		setGuided();
		switchActivityAndFinish(TransitionActivity.class, null);
	}

	private void setGuided() {
		// Stored as false, so a later read of this flag sees the guide as already done.
		putBoolean("is_first_in", false);
	}

	/**
	 * Left empty, so the back key does nothing on this screen and the guide cannot be skipped with
	 * it.
	 */
	@Override
	public void onBackPressed() {
	}
}
