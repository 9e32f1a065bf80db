/*
 * Shows one driving-school class passed in through the intent extras, lets the user share it,
 * delete it when not in view-only mode, and browse its photos full screen. init reads the extras
 * before building views, so the text fields and photo count come from the parcelled class. Tapping
 * the photo area makes browsePhotos build one PhotoView per photo in a pager overlay that zooms
 * out from the header photo's geometry. infoTo and currentPos, kept current by page changes, let
 * back or a tap shrink the visible photo back before the overlay hides. A confirmed delete sends
 * the remove request; on success disposeResult posts ClassRefreshEvent and finishes.
 */
package com.vallazo.weclub.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallazo.common.dialog.OnNewClickListener;
import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.common.view.photoview.Info;
import com.vallazo.common.view.photoview.PhotoView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.dialog.CustomAlertDialog;
import com.vallazo.weclub.dialog.ShareMenuDialog;
import com.vallazo.weclub.dialog.ShareMenuDialog.OnShareMenuItemClickListener;
import com.vallazo.weclub.model.ClassRefreshEvent;
import com.vallazo.weclub.model.DrivingSchoolClass;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.Photo;
import com.vallazo.weclub.result.Result;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DrivingSchoolClassDetailActivity extends ShareBaseActivity implements OnClickListener, OnPageChangeListener, OnShareMenuItemClickListener {

	/**
	 * Read from the extras; true hides the delete row, and it stays false when no extras arrive.
	 */
	private boolean isViewOnly;

	private DrivingSchoolClass drivingSchoolClass;

	private PhotoView imgPhoto;
	private TextView tvPhotoCount;
	private TextView tvClassName;
	private TextView tvTrainingFrom;
	private TextView tvTrainingTo;
	private TextView tvPrice;
	private TextView tvSummary;

	private View tvShare;
	private View llDelete;

	/**
	 * Null until initView finds a class; the photo click and firstPhotoUrl read it directly, so
	 * both need a class to have been passed in.
	 */
	private List<Photo> photos;

	private DisplayImageOptions photoOptions;

	private ViewPager mPhotoPager;
	private CirclePageIndicator mIndicator;
	/**
	 * Geometry of the header photo captured when browsing starts; closing animations shrink the
	 * shown photo back to it.
	 */
	private Info infoTo;
	/**
	 * Index into viewContainer of the page on screen, updated by onPageSelected so back closes the
	 * right view.
	 */
	private int currentPos;
	private View mParent;
	private View mBg;

	/**
	 * Fades for the dim background behind the overlay; initView sets both durations to 500 ms.
	 */
	AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
	AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);

	/**
	 * One PhotoView per photo, cleared and rebuilt on each browsePhotos call; the pager adapter
	 * hands out these same views by position.
	 */
	private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_driving_school_class_detail;
	}

	@Override
	protected void init() {
		// Extras must be read first because initView fills the views from drivingSchoolClass and
		// isViewOnly.
		loadExtraData();
		initView();
		setListener();
	}

	private void loadExtraData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			drivingSchoolClass = extras.getParcelable("driving_school_class");
			isViewOnly = extras.getBoolean("driving_school_class_view_only");
		}
	}

	private void initView() {
		// One placeholder serves loading, empty URI and failure; RGB_565 stores two bytes per
		// pixel instead of four.
		photoOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_default_class_bg).showImageForEmptyUri(R.mipmap.ic_default_class_bg)
				.showImageOnFail(R.mipmap.ic_default_class_bg).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		imgPhoto = (PhotoView) findViewById(R.id.driving_school_class_detail_photo);
		tvPhotoCount = (TextView) findViewById(R.id.driving_school_class_detail_tv_photo_count);
		tvClassName = (TextView) findViewById(R.id.driving_school_class_detail_tv_class_name);
		tvTrainingFrom = (TextView) findViewById(R.id.driving_school_class_detail_tv_training_from);
		tvTrainingTo = (TextView) findViewById(R.id.driving_school_class_detail_tv_training_to);
		tvPrice = (TextView) findViewById(R.id.driving_school_class_detail_tv_price);
		tvSummary = (TextView) findViewById(R.id.driving_school_class_detail_tv_summary);

		if (drivingSchoolClass != null) {
			photos = drivingSchoolClass.getPhotos();
			// With no photos the header image is not loaded and the count label is not made
			// visible here.
			if (photos.size() > 0) {
				ImageLoaderUtil.display(photos.get(0).getUrl(), imgPhoto, photoOptions);
				// For example, three photos give the label "3张".
				tvPhotoCount.setText(photos.size() + "张");
				tvPhotoCount.setVisibility(View.VISIBLE);
			}
			tvClassName.setText(drivingSchoolClass.getClassName());
			tvTrainingFrom.setText(drivingSchoolClass.getTrainingFrom());
			tvTrainingTo.setText(drivingSchoolClass.getTrainingTo());
			// Concatenating with "" turns whatever getPrice returns into text, e.g. 1200 becomes
			// "1200".
			tvPrice.setText(drivingSchoolClass.getPrice() + "");
			tvSummary.setText(drivingSchoolClass.getSummary());
		}

		tvShare = findViewById(R.id.driving_school_class_detail_btn_share);
		llDelete = findViewById(R.id.driving_school_class_detail_ll_delete);
		llDelete.setVisibility(isViewOnly ? View.GONE : View.VISIBLE);

		mPhotoPager = (ViewPager) findViewById(R.id.pager);
		// 15 dp converted to pixels; on a screen of density 2.0 the gap between pages is 30 px.
		mPhotoPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		in.setDuration(500);
		out.setDuration(500);
		mParent = findViewById(R.id.parent);
		mBg = findViewById(R.id.bg);
	}

	private void setListener() {
		int[] ids = new int[] { R.id.driving_school_class_detail_btn_back, R.id.driving_school_class_detail_btn_share, R.id.driving_school_class_detail_rl_photo,
				R.id.driving_school_class_detail_rl_delete };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		mIndicator.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.driving_school_class_detail_btn_back:
			onBackPressed();
			break;
		case R.id.driving_school_class_detail_btn_share:
			showShareMenuDialog();
			break;
		case R.id.driving_school_class_detail_rl_photo:
			// Opens the viewer at the first photo, starting the zoom from the header image's
			// current geometry.
			if (photos.size() != 0) {
				browsePhotos(photos, 0, imgPhoto.getInfo());
			}
			break;
		case R.id.driving_school_class_detail_rl_delete:
			showDeleteClassDialog();
			break;
		default:
			break;
		}
	}

	private void showShareMenuDialog() {
		ShareMenuDialog dialog = new ShareMenuDialog(this);
		dialog.setOnShareMenuItemClickListener(this);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// The dialog window is stretched to the full display width, and the changed attributes are
		// set back on the window.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
		dialog.show();
	}

	private void showDeleteClassDialog() {
		CustomAlertDialog dialog = new CustomAlertDialog(this);
		dialog.setLeftButton(R.string.cancel);
		dialog.setRightButton(R.string.delete);
		TextView textView = new TextView(this);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(16f);
		textView.setText(R.string.confirm_delete_class);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.addContentView(textView);
		dialog.setOnNewClickListener(new OnNewClickListener() {

			@Override
			public void onLeftClick() {

			}

			@Override
			public void onRightClick() {
				// The delete goes through loadData; initParams then adds the class id for this API
				// and disposeResult handles the reply.
				loadData(API.DRIVING_SCHOOL_ADMIN_REMOVE_CLASS, true);
			}
		});
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// While the photo overlay is shown, back closes it instead of leaving: the background
		// fades, the current photo animates back to infoTo, and only then is the overlay hidden.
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
	protected void initParams(MParam p) {
		switch (p.getApi()) {
		case DRIVING_SCHOOL_ADMIN_REMOVE_CLASS:
			// Only the remove request needs a parameter, the id of the class passed in.
			p.addParam("drivingSchoolClassId", drivingSchoolClass.getDrivingSchoolClassId());
			break;
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String response) {
		if (response == null)
			return;

		switch (api) {
		case DRIVING_SCHOOL_ADMIN_REMOVE_CLASS:
			Result resultRemoveClass = fromJson(response, Result.class);
			showToast(resultRemoveClass.getFriendlyMessage());
			// On success the list screen is told to reload and this screen closes; on failure the
			// server's message in the toast is all that happens.
			if (resultRemoveClass.isSuccess()) {
				EventBus.getDefault().post(new ClassRefreshEvent());
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * index must be a valid position in photos, since viewContainer.get(index) is read before the
	 * pager is set up.
	 */
	public void browsePhotos(final List<Photo> photos, int index, Info info) {
		infoTo = info;
		currentPos = index;
		viewContainer.clear();
		for (Photo photo : photos) {
			final PhotoView view = new PhotoView(this);
			view.enable();
			ImageLoaderUtil.display(photo.getUrl(), view);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Tapping any photo closes the overlay the same way back does, animating that view
			// back to infoTo.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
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
		// Only the starting page zooms in from the header geometry; the others appear plainly when
		// swiped to.
		viewContainer.get(index).animaFrom(infoTo);
		mPhotoPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Views are built up front, so this just attaches the stored one and returns it as
				// the key that isViewFromObject compares.
				container.addView(viewContainer.get(position));
				return viewContainer.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mPhotoPager.setCurrentItem(index);
		// The indicator is bound after the start page is chosen, and it forwards page changes to
		// this activity through the listener set in setListener.
		mIndicator.setViewPager(mPhotoPager);
		mParent.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps currentPos on the visible page so back animates that page closed.
		currentPos = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	protected void onRefreshContent() {
		// A content refresh reloads the admin index request, not this class.
		loadData(API.DRIVING_SCHOOL_ADMIN_INDEX, false);
	}

	@Override
	public void onWeChatShare() {
		// Each share passes the class name, the summary, an empty string and the first photo URL.
		shareViaWeChat(drivingSchoolClass.getClassName(), drivingSchoolClass.getSummary(), "", firstPhotoUrl());
	}

	@Override
	public void onWeChatMomentsShare() {
		shareViaWeChatMoments(drivingSchoolClass.getClassName(), drivingSchoolClass.getSummary(), "", firstPhotoUrl());
	}

	@Override
	public void onSinaWeiboShare() {
		shareViaSina(drivingSchoolClass.getClassName(), drivingSchoolClass.getSummary(), "", firstPhotoUrl());
	}

	/** The first photo's URL, or "" for a class without photos. */
	private String firstPhotoUrl() {
		return photos.size() > 0 ? photos.get(0).getUrl() : "";
	}
}
