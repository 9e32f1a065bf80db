/*
 * Hosts the main content fragment with a sliding left menu, a full-screen photo browser overlay
 * and a location lookup. Creation registers for events, starts locating, then sets the fragments
 * and finds the viewer's views. Location fixes are written into shared fields on F, and a
 * ReLocationEvent starts another lookup. Fragments call browsePhotos to open the overlay, which
 * animates from and back to positions kept in infoMap. The back key first closes the overlay, then
 * the reply layout, then returns to the index page, and only after that counts toward the
 * two-press exit.
 */
package com.vallazo.weclub.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.vallazo.common.activity.SlidingBaseActivity;
import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.common.util.L;
import com.vallazo.common.view.MyToast;
import com.vallazo.common.view.photoview.Info;
import com.vallazo.common.view.photoview.PhotoView;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.fragment.LeftMenuFragment;
import com.vallazo.weclub.fragment.MainFragment;
import com.vallazo.weclub.model.Photo;
import com.vallazo.weclub.model.ReLocationEvent;
import com.vallazo.weclub.util.IBrowsePhotos;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class MainActivity extends SlidingBaseActivity implements
		ViewPager.OnPageChangeListener, BDLocationListener, IBrowsePhotos {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This registration pairs with the unregister in onDestroy. While registered,
		// onEventMainThread receives each ReLocationEvent on the main thread.
		EventBus.getDefault().register(this);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		initLocation();
		initView();
		setListener();
	}

	/**
	 * 定位相关
	 */
	private LocationClient mLocClient;

	/**
	 * 初始化百度定位
	 */
	protected void initLocation() {
		// This also runs on every ReLocationEvent, creating a fresh client each time. A previous
		// one still waiting for its first fix is stopped first.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// The 5000 ms scan span asks for repeated fixes, but onReceiveLocation stops the client
		// after the first non-null fix, so each start effectively yields one update.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * Fragment
	 */
	private MainFragment mainFragment;
	private LeftMenuFragment leftMenuFragment;

	/**
	 * 控件
	 */
	private ViewPager mPhotoPager;
	private ProgressBar mProgressBar;
	private CirclePageIndicator mIndicator;
	/**
	 * 动画实例
	 */
	AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
	AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);
	/**
	 * 图片浏览相关参数
	 */
	private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();
	private View mParent;

	@SuppressWarnings("deprecation")
	private View mBg;

	/**
	 * 初始化视图
	 */
	private void initView() {
		mainFragment = new MainFragment();
		// 设置主界面fragment
		setContent(mainFragment);
		leftMenuFragment = new LeftMenuFragment();
		// 设置左侧滑动菜单
		setMenu(leftMenuFragment);

		mPhotoPager = (ViewPager) findViewById(R.id.pager);
		// The gap between photos is 15 dp converted to pixels, for example 45 px at density 3.0.
		mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

		// 图片浏览控件
		in.setDuration(500);
		out.setDuration(500);
		mParent = findViewById(R.id.parent);
		mBg = findViewById(R.id.bg);
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		mIndicator.setOnPageChangeListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		// The overlay is visible only while photos are being browsed. Closing it fades the
		// background out and animates the current photo back to infoTo, and only when that
		// animation finishes is the overlay hidden.
		if (mParent.isShown()) {
			mBg.startAnimation(out);
			viewContainer.get(currentPos).animaTo(infoTo, new Runnable() {
				@Override
				public void run() {
					mParent.setVisibility(View.GONE);
				}
			});
		} else if (mainFragment.isReplyLayoutShown()) {
			mainFragment.hideReplyLayout();
		} else if (mainFragment.isCurrentIsNotIndex()) {
			// 点击返回键时, 如果当前不是主页面, 则直接返回主页面
			mainFragment.switch2Index();
		} else {
			exitBy2Click();
		}
	}

	/**
	 * 两次按退出
	 */
	private volatile boolean isExit;

	/**
	 * A second back within 2000 ms exits. The Timer clears the flag on its own thread, then ends.
	 */
	private void exitBy2Click() {
		// The first press sets isExit and shows a hint. A second press while the flag is still
		// true finishes the activity and ends the process.
		if (isExit) {
			exit();
		} else {
			isExit = true;
			showExitToast(R.mipmap.toast_icn_exclamation_mark,
					R.string.press_again_to_exit);
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {

				@Override
				public void run() {
					isExit = false;
					tExit.cancel();
				}
			}, 2000);
		}
	}

	/**
	 * 退出应用提示
	 */
	private void showExitToast(int resId, int textId) {
		MyToast.showImgAndTextToast(this, resId, textId);
	}

	/**
	 * 退出
	 */
	private void exit() {
		finish();
		System.exit(0);
	}

	private int currentPos;// 当前看到的位置
	private Info infoTo;// 要change to的info
	/**
	 * Keyed by photo index. browsePhotos must set it before onPageSelected reads it.
	 */
	private Map<Integer, Info> infoMap;

	@Override
	public void browsePhotos(final List<Photo> photos, int index,
			Map<Integer, Info> infoMap) {
		// 将信息放入全局变量, 供pager scroll时使用
		this.infoMap = infoMap;
		// infoTo and currentPos start at the tapped index, so the opening animation and a later
		// close use the same target until the user swipes.
		infoTo = infoMap.get(index);
		currentPos = index;
		// 缓存photoView对象, 防止重复创建
		viewContainer.clear();
		for (Photo photo : photos) {
			final PhotoView view = new PhotoView(this);
			view.enable();
			// The shared progress bar shows when a load starts and hides when a load fails,
			// completes or is cancelled, so it reflects whichever load last changed state.
			ImageLoaderUtil.display(photo.getUrl(), view, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					mProgressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					mProgressBar.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					mProgressBar.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					mProgressBar.setVisibility(View.INVISIBLE);
				}
			});
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a photo closes the browser the same way the back key does.
					mBg.startAnimation(out);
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
		// The opening animation runs from the tapped photo's Info. The index must lie within
		// photos, or the get call throws.
		viewContainer.get(index).animaFrom(infoTo);
		mPhotoPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				return view == o;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(viewContainer.get(position));
				return viewContainer.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}
		});
		// The pager starts at the tapped photo. The indicator is bound afterwards, and its
		// page-change listener, this activity, keeps currentPos and infoTo in step.
		mPhotoPager.setCurrentItem(index);
		mIndicator.setViewPager(mPhotoPager);
		mParent.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the close animation aimed at the photo now showing. For example, swiping from page
		// 0 to page 1 switches infoTo to infoMap.get(1).
		currentPos = position;
		infoTo = infoMap.get(position);
	}

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		// Only a non-null fix stops the client, so a null callback leaves it running for the next
		// scan.
		if (bdLocation != null) {
			if (mLocClient != null) {
				mLocClient.stop();
			}
			onReceiveLoc(bdLocation);
		}
	}

	/**
	 * 接收到定位信息的处理
	 */
	protected void onReceiveLoc(BDLocation location) {
		F.latitude = location.getLatitude();
		F.longitude = location.getLongitude();
		String province = location.getProvince();
		String city = location.getCity();
		if (!TextUtils.isEmpty(province)) {
			// Removes every occurrence of the province character before storing the name in F. The
			// same applies to the city character below. An empty or null name leaves the previous
			// value in F unchanged.
			F.lbsProvince = province.replace("省", "");
		}
		if (!TextUtils.isEmpty(city)) {
			F.lbsCity = city.replace("市", "");
		}
		F.location = location.getAddrStr();
		StringBuilder sb = new StringBuilder();
		sb.append("纬度：").append(location.getLatitude()).append("\n");
		sb.append("经度：").append(location.getLongitude()).append("\n");
		sb.append("省份：").append(location.getProvince()).append("\n");
		sb.append("城市：").append(location.getCity()).append("\n");
		sb.append("位置：").append(location.getAddrStr());
		L.d("Location", sb.toString());
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(ReLocationEvent event) {
		// 定位请求
		initLocation();
	}
}
