/*
 * Shows one driving school's details and its paged comments, lets a logged-in user post a rated
 * comment, and opens a full-screen photo browser over the page. init reads the school id and
 * region from the intent extras, builds the views and listeners, then requests the detail and the
 * first comment page. Request parameters for each API are set in initParams, and responses are
 * handled in disposeResult. Comments are paged by the takenId cursor, where an empty string means
 * the first page. The photo browser shares infoTo, currentPos and viewContainer between
 * browsePhotos, the page listener and onBackPressed.
 */
package com.vallazo.weclub.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.common.view.photoview.Info;
import com.vallazo.common.view.photoview.PhotoView;
import com.vallazo.common.view.waterdroplistview.WaterDropListView;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.DummyAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.dialog.ShareMenuDialog;
import com.vallazo.weclub.model.Comment;
import com.vallazo.weclub.model.DrivingSchoolDetail;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.Photo;
import com.vallazo.weclub.result.Result;
import com.vallazo.weclub.result.ResultGetComments;
import com.vallazo.weclub.result.ResultGetDrivingSchoolDetail;
import com.vallazo.weclub.view.DrivingSchoolDetailHeaderView;
import com.vallazo.weclub.view.IconFontTextView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class DrivingSchoolDetailActivity extends ShareBaseActivity implements
		View.OnClickListener, WaterDropListView.IWaterDropListViewListener, ViewPager.OnPageChangeListener,
		DrivingSchoolDetailHeaderView.OnDrivingSchoolDetailActionListener,ShareMenuDialog.OnShareMenuItemClickListener {

	/**
	 * Stays 0 when the intent has no extras, because the fields are only set inside the bundle
	 * check.
	 */
	private long drivingSchoolId;
	private String province;
	private String city;
	
	private View contentView;
	private WaterDropListView mCommentListView;
	private DrivingSchoolDetailHeaderView headerView;
	
	private CircleProgressBar mCircleProgressBar;
	
	private DrivingSchoolDetail drivingSchoolDetail;
	
	/*************************UI functions controller*******************************/
	private RatingBar rbScore;
	/**
	 * Flipped by the anonymous checkbox and sent with each new comment. The two icon flags always
	 * show its current state.
	 */
	private boolean isAnonymous;
	private IconFontTextView iftCheckFlag;
	private IconFontTextView iftUncheckFlag;
	private EditText etInput;
	
	
	
	/***********************Photo Browse functions controller****************************/
	private ViewPager mPhotoPager;
	private CirclePageIndicator mIndicator;
	/**
	 * Fade-in and fade-out for the photo browser background. Their 500 ms duration is set in
	 * initView.
	 */
	AlphaAnimation in = new AlphaAnimation(0, 1);
	AlphaAnimation out = new AlphaAnimation(1, 0);
	
	/*******************view browser*********************/
	private Info infoTo;
	/**
	 * Index in viewContainer of the photo now shown. onPageSelected updates it, so closing the
	 * browser animates the visible photo.
	 */
	private int currentPos;
	private View mParent, mBg;
	/**
	 * Holds one PhotoView per photo of the current browse. It is rebuilt on each browsePhotos call
	 * and read by the pager adapter by position.
	 */
	private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();
	
	/***************************submit comment details******************/
	private String comment;
	private float score;
	/**
	 * Paging cursor for comment requests. An empty value asks for the first page, and each
	 * successful comment response replaces it with the server's next cursor.
	 */
	private String takenId = "";
	
	@Override
	protected int getLayoutResID() {
		return R.layout.activity_driving_school_detail;
	}

	@Override
	protected void init() {
		loadExtraData();
		initView();
		setListener();
		loadData(API.DRIVING_SCHOOL_DETAIL, false);
		loadData(API.DRIVING_SCHOOL_COMMENTS, false);
	}
	
	private void loadExtraData() {
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			drivingSchoolId = bundle.getLong("driving_school_id");
			province = bundle.getString("province_name");
			city = bundle.getString("city_name");
		}
	}
	
	private void initView() {
		contentView = findViewById(R.id.driving_school_detail_content);
		mCommentListView = (WaterDropListView) findViewById(R.id.driving_school_detail_listview);
		
		// Both the school detail and the comments are drawn inside this header, and the list
		// mainly serves as the pull container. Load-more is turned on later, only when a full page
		// arrives.
		headerView = new DrivingSchoolDetailHeaderView(this);
		headerView.setRegion(province, city);
		mCommentListView.addHeaderView(headerView);
		
		mCommentListView.setAdapter(new DummyAdapter());
		mCommentListView.setPullRefreshEnable(false);
		mCommentListView.setPullLoadEnable(false);
		
		mCircleProgressBar = (CircleProgressBar) findViewById(R.id.driving_school_detail_progressbar);
		
		rbScore = (RatingBar) findViewById(R.id.comment_rating);
		iftCheckFlag = (IconFontTextView) findViewById(R.id.comment_check_flag);
		iftUncheckFlag = (IconFontTextView) findViewById(R.id.comment_uncheck_flag);
		etInput = (EditText) findViewById(R.id.comment_et_input);
		
		mPhotoPager = (ViewPager) findViewById(R.id.pager);
		// Converts a 15dp gap to pixels, so density 2.0 gives a 30 px margin between photos.
		mPhotoPager.setPageMargin((int) (15 * getResources()
              .getDisplayMetrics().density));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        
        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
		mBg = findViewById(R.id.bg);
	}
	
	private void setListener() {
		int[] resIds = { R.id.driving_school_detail_btn_back,
				R.id.driving_school_detail_btn_share,R.id.comment_cb_is_annoymous,
				R.id.comment_btn_comment
				};
		for (int resid : resIds) {
			findViewById(resid).setOnClickListener(this);
		}
		
		mCommentListView.setWaterDropListViewListener(this);
		headerView.setOnDrivingSchoolDetailActionListener(this);
		mIndicator.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// Closes the soft keyboard before acting on any click, for example after typing a comment.
		if(getCurrentFocus() != null) {
        	hideSoftInput();
        }
		switch (v.getId()) {
			case R.id.driving_school_detail_btn_back:
				onBackPressed();
				break;
			case R.id.driving_school_detail_btn_share:
				// Sharing needs the detail's shared data, so share does nothing until it is loaded.
				if (drivingSchoolDetail != null)
					showShareMenuDialog();
				break;
			case R.id.comment_cb_is_annoymous:
				isAnonymous = !isAnonymous;
				iftCheckFlag.setVisibility(isAnonymous ? View.VISIBLE : View.GONE);
				iftUncheckFlag.setVisibility(!isAnonymous ? View.VISIBLE : View.GONE);
				break;
			case R.id.comment_btn_comment:
				// Users who are not logged in are sent to the login screen, and nothing is
				// submitted.
				if(!F.isLogin()) {
					switchActivity(LoginActivity.class, null);
				} else {
					checkBeforeComment();
				}
				break;
		}
	}
	
	private void showShareMenuDialog() {
		ShareMenuDialog dialog = new ShareMenuDialog(this);
		dialog.setOnShareMenuItemClickListener(this);
		//dialog在屏幕宽度占比
		WindowManager windowManager =getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Stretches the share dialog to the full display width.
		lp.width = display.getWidth(); //设置宽度
		dialog.getWindow().setAttributes(lp);
		dialog.show();
	}
	
	private void checkBeforeComment() {
		comment = etInput.getText().toString();
		score = rbScore.getRating();
		// Only empty text blocks the submit. A rating of 0 is still sent as the score.
		if(TextUtils.isEmpty(comment)) {
			showToast("请输入评论内容");
		} else {
			loadData(API.DRIVING_SCHOOL_ADD_COMMENT, true);
		}
	}

	@Override
	public void onBackPressed() {
        // While the photo browser is visible, back closes it by animating the current photo back
        // to the thumbnail's Info and then hiding it. Otherwise back behaves as usual.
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
	public void viewPhoto(List<Photo> photos, int pos, Info info) {
		browsePhotos(photos, pos, info);
	}
	
	@Override
	public void onRefresh() {
		// Resetting the cursor makes the next comment response be treated as the first page.
		takenId = "";
		loadData(API.DRIVING_SCHOOL_COMMENTS, false);
	}

	@Override
	public void onLoadMore() {
		loadData(API.DRIVING_SCHOOL_COMMENTS, false);
	}

	@Override
	protected void initParams(MParam param) {
		switch(param.getApi()) {
		case DRIVING_SCHOOL_DETAIL:
			param.addParam("drivingSchoolId", drivingSchoolId);
			param.addParam("lbsLongitude", F.longitude);
			param.addParam("lbsLatitude", F.latitude);
			break;
		case DRIVING_SCHOOL_COMMENTS:
			param.addParam("drivingSchoolId", drivingSchoolId);
			param.addParam("takenId", takenId);
            param.addParam("takeCount", TAKE_COUNT);
			break;
		case DRIVING_SCHOOL_ADD_COMMENT:
			param.addParam("drivingSchoolId", drivingSchoolId);
			param.addParam("isAnonymous", isAnonymous);
			param.addParam("score", score);
			param.addParam("content", comment);
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String response) {
		// This runs for every API response, not only comments. An empty cursor stops the refresh
		// indicator; otherwise the load-more indicator is stopped.
		if(takenId.equals("")) {
			mCommentListView.stopRefresh();
		} else {
			mCommentListView.stopLoadMore();
		}
		
		mCircleProgressBar.setVisibility(View.INVISIBLE);
		// A null response skips parsing, but the indicators above and the progress bar are still
		// stopped.
		if(response != null) {
			switch (api) {
			case DRIVING_SCHOOL_DETAIL:
				ResultGetDrivingSchoolDetail resultGetDrivingSchoolDetail = fromJson(response, ResultGetDrivingSchoolDetail.class);
				if(resultGetDrivingSchoolDetail.isSuccess()) {
					drivingSchoolDetail = resultGetDrivingSchoolDetail.getData();
					if(drivingSchoolDetail != null) {
						headerView.setDrivingSchoolDetail(drivingSchoolDetail);
					}
					contentView.setVisibility(View.VISIBLE);
				}
				break;
			case DRIVING_SCHOOL_COMMENTS:
				ResultGetComments resultGetComments = fromJson(response, ResultGetComments.class);
				if(resultGetComments.isSuccess()) {
					ResultGetComments.Data data = resultGetComments.getData();
					List<Comment> comments = data.getComments();
					// The header gets the cursor used for this request before it is overwritten.
					// That lets it tell a first page (empty cursor) from an appended one.
					headerView.setComments(comments,takenId);
                    takenId = data.getTakenId();
                    // Load-more stays on only after a full page. With TAKE_COUNT 10, 10 comments
                    // enable it and 7 disable it, since 7 means no more remain.
                    mCommentListView.setPullLoadEnable(comments.size() == TAKE_COUNT);
				}
				break;
			case DRIVING_SCHOOL_ADD_COMMENT:
				Result resultAddComment = fromJson(response, Result.class);
				showToast(resultAddComment.getFriendlyMessage());
				if(resultAddComment.isSuccess()) {
					// Clears the form and reloads from the first page so the new comment shows up.
					rbScore.setRating(0.0f);
					etInput.setText("");
					onRefresh();//评论成功,刷新列表
				}
				break;
			}
		}
	}

	/**
	 * Builds a fresh PhotoView for each photo, loads its URL and opens the pager at pos. The enter
	 * animation starts from the tapped thumbnail's Info.
	 */
	public void browsePhotos(final List<Photo> photos, int pos, Info info) {
		infoTo = info;
		currentPos = pos;
		viewContainer.clear();
		
		for (final Photo photo : photos) {
			final PhotoView view = new PhotoView(DrivingSchoolDetailActivity.this);
			view.enable();
			ImageLoaderUtil.display(photo.getUrl(), view);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Tapping a photo closes the browser the same way as pressing back.
			view.setOnClickListener(new View.OnClickListener() {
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
		
		// pos must be a valid index into photos, or this get throws.
		viewContainer.get(pos).animaFrom(infoTo);
		
		// The adapter hands out the prebuilt views, so its count and viewContainer both come from
		// the same photos list.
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
				container.addView(viewContainer.get(position));
				return viewContainer.get(position);
			}
	
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}
		});
		
		// The current item is set before the indicator is attached, so the indicator starts on the
		// tapped photo.
		mPhotoPager.setCurrentItem(pos);
		mIndicator.setViewPager(mPhotoPager);
		mParent.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int pos) {
		// Only the index follows paging. infoTo still holds the thumbnail that was first tapped.
		currentPos = pos;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onWeChatShare() {
		// These share callbacks come from the menu, which onClick only opens once
		// drivingSchoolDetail has loaded.
		shareViaWeChat(drivingSchoolDetail.getSharedData());
	}

	@Override
	public void onWeChatMomentsShare() {
		shareViaWeChatMoments(drivingSchoolDetail.getSharedData());
	}

	@Override
	public void onSinaWeiboShare() {
		shareViaSina(drivingSchoolDetail.getSharedData());
	}
	
}
