/*
 * Runs a three-tab home screen and a full-screen photo browser overlay. Checking a radio tab swaps
 * fragments in one frame: the current fragment is hidden, and the target is either added or shown.
 * browsePhotos builds one PhotoView per photo, pages them with a ViewPager and circle indicator,
 * and animates between each photo and its Info rectangle from infoMap. onPageSelected keeps
 * currentPos and infoTo matched to the visible page, so back or a tap closes toward the correct
 * rectangle. Location results from the parent class are copied into static fields on F.
 */
package com.vallazo.weclub.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.common.util.L;
import com.vallazo.common.view.photoview.Info;
import com.vallazo.common.view.photoview.PhotoView;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.fragment.ClubsFragment;
import com.vallazo.weclub.fragment.MineFragment;
import com.vallazo.weclub.fragment.TopicFragment;
import com.vallazo.weclub.model.Photo;
import com.vallazo.weclub.util.IBrowsePhotos;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 学会首页
 */
public class ClubActivity extends GetLocationActivity implements View.OnClickListener ,RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener,IBrowsePhotos {
	private RadioGroup rgTab;
	private RadioButton rbTopics;
	private RadioButton rbClubs;
	private RadioButton rbMine;

	private TopicFragment topicFragment;
	private ClubsFragment clubFragment;
	private MineFragment mineFragment;
	/**
	 * Tracks the fragment now visible; it starts as topicFragment because initView adds that
	 * fragment directly.
	 */
	private Fragment currentFragment;

	/**
	 * Background fades shared by every open and close of the overlay; initView sets both to 500
	 * ms.
	 */
	AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
	AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);

	private View mParent, mBg;
	private ViewPager mPhotoPager;
	// 指示器
	private CirclePageIndicator mIndicator;
	/**
	 * Holds the views from the latest browsePhotos call, indexed by pager position.
	 */
	private List<PhotoView> viewContainer = new ArrayList<PhotoView>();
	/**
	 * Rectangle the visible photo animates back to on close; it is replaced on every page change.
	 */
	private Info infoTo;
	private Map<Integer, Info> infoMap;
	private int currentPos;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_club;
	}

	@Override
	protected void init() {
		initView();
		// Must follow initView, because it uses rgTab and mIndicator.
		setListener();
		// 初始化获取位置
		initLocation();
	}

	private void initView() {
		rgTab = (RadioGroup) findViewById(R.id.club_rg_tab);
		rbTopics = (RadioButton) findViewById(R.id.club_rb_topics);
		rbClubs = (RadioButton) findViewById(R.id.club_rb_clubs);
		rbMine = (RadioButton) findViewById(R.id.club_rb_mine);

		topicFragment = new TopicFragment();
		clubFragment = new ClubsFragment();
		mineFragment = new MineFragment();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction
				.add(R.id.club_content_frame, topicFragment).commit();
		currentFragment = topicFragment;

		mPhotoPager = (ViewPager) findViewById(R.id.pager);
		// A 15 dp gap converted to pixels; for example, density 2.0 gives 30 px.
		mPhotoPager.setPageMargin((int)(getResources().getDisplayMetrics().density * 15));
		// 指示器
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

		in.setDuration(500);
		out.setDuration(500);

		mParent = findViewById(R.id.parent);
		mBg = findViewById(R.id.bg);

	}

	private void setListener() {
		int ids[] = new int[] { R.id.club_btn_add };

		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		rgTab.setOnCheckedChangeListener(this);
		// Registered on the indicator rather than the pager, which is bound to it later in
		// browsePhotos.
		mIndicator.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.club_btn_add:
				switchActivity(PublishTopicActivity.class, null);
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.club_rb_topics:
				switchContent(topicFragment);
				break;
			case R.id.club_rb_clubs:
				switchContent(clubFragment);
				break;
			case R.id.club_rb_mine:
				switchContent(mineFragment);
				break;
		}
		// Only the checked tab gets 18 sp text; the other two drop back to 15 sp.
		rbTopics.setTextSize(TypedValue.COMPLEX_UNIT_SP,checkedId == R.id.club_rb_topics ? 18 : 15);
		rbMine.setTextSize(TypedValue.COMPLEX_UNIT_SP,checkedId == R.id.club_rb_mine ? 18 : 15);
		rbClubs.setTextSize(TypedValue.COMPLEX_UNIT_SP,checkedId == R.id.club_rb_clubs ? 18 : 15);
	}

	private void switchContent(Fragment to) {
		// Re-selecting the visible fragment does nothing.
		if (currentFragment != to) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			// The first visit adds the fragment to the frame; later visits show the hidden
			// instance, so each tab keeps its state.
			if (!to.isAdded())
				transaction
					.hide(currentFragment).add(
							R.id.club_content_frame, to).commit();
			else
				transaction
					.hide(currentFragment).show(to).commit();
			currentFragment = to;
		}
	}

	@Override
	public void onBackPressed() {
		// A visible overlay means the browser is open; back then closes it instead of leaving, and
		// the parent is hidden only after the shrink animation ends.
		if (mParent.isShown()) {
			mBg.startAnimation(out);
			viewContainer.get(currentPos).animaTo(infoTo, new Runnable() {
				@Override
				public void run() {
					mParent.setVisibility(View.GONE);
				}
			});
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void browsePhotos(final List<Photo> photos, int index, Map<Integer, Info> infoMap) {
		this.infoMap = infoMap;
		// index is both the first page shown and the key into infoMap.
		this.infoTo = infoMap.get(index);
		this.currentPos = index;
		// Views from the previous browse are dropped and rebuilt for this list.
		viewContainer.clear();

		for (Photo photo : photos) {// 添加到容器、设置隐藏的监听器、填充数据
			final PhotoView view = new PhotoView(this);
			view.enable();
			ImageLoaderUtil.display(photo.getUrl(), view);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mBg.startAnimation(out);
					// Reads the field infoTo when tapped, so it closes toward the rectangle of the
					// page now shown.
					view.animaTo(infoTo, new Runnable() {
						@Override
						public void run() {
							mParent.setVisibility(View.GONE);
						}
					});
				}
			});
			viewContainer.add(view);
		}

		// Opening animation starts from the tapped thumbnail; index must lie within photos, or get
		// throws.
		viewContainer.get(index).animaFrom(infoTo);
		mPhotoPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// photos and viewContainer have the same size, one view per photo.
				return photos.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The view itself is the page key, matching the identity test in isViewFromObject.
				container.addView(viewContainer.get(position));
				return viewContainer.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// The page is selected before the indicator is bound, so it starts on the right dot.
		mPhotoPager.setCurrentItem(index);
		mIndicator.setViewPager(mPhotoPager);
		mParent.setVisibility(View.VISIBLE);
		mBg.startAnimation(in);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPos = position;
		// Keeps the close target in step with the page, for example swiping to page 2 closes
		// toward infoMap.get(2).
		infoTo = infoMap.get(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onReceiveLoc(BDLocation location) {
		super.onReceiveLoc(location);
		// Stored statically on F so that other screens can read the latest position and address.
		F.latitude = location.getLatitude();
		F.longitude = location.getLongitude();
		F.lbsProvince = location.getProvince();
		F.lbsCity = location.getCity();
		F.location = location.getAddrStr();
		L.d("Location",
				"纬度：" + location.getLatitude() + "\n经度："
						+ location.getLongitude() + "\n省份："
						+ location.getProvince() + "\n城市："
						+ location.getCity() + "\n位置："
						+ location.getAddrStr());
	}
}
