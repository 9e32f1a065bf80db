/*
 * Shows a coach's detail page: a header view that holds the profile and the comments, a comment
 * form, a full-screen photo pager and a share menu. init reads the coach id and then requests the
 * detail and the first page of comments. disposeResult fills the header and pages through comments
 * using takenId as a cursor; an empty takenId means the first page. Posting a comment requires
 * login and non-empty text, and success clears the form and reloads from the first page. Tapping a
 * header photo opens the pager, animated from the thumbnail, and back or a tap animates it closed
 * before back navigation is allowed.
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
import com.vallazo.weclub.model.CoachDetail;
import com.vallazo.weclub.model.Comment;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.Photo;
import com.vallazo.weclub.result.Result;
import com.vallazo.weclub.result.ResultGetCoachDetail;
import com.vallazo.weclub.result.ResultGetComments;
import com.vallazo.weclub.view.CoachDetailHeaderView;
import com.vallazo.weclub.view.IconFontTextView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 陪练详情
 */
public class CoachDetailActivity extends ShareBaseActivity implements View.OnClickListener,
        WaterDropListView.IWaterDropListViewListener, ViewPager.OnPageChangeListener,
        CoachDetailHeaderView.OnCoachDetailActionListener, ShareMenuDialog.OnShareMenuItemClickListener {

    private long coachId;
    /**
     * Paging cursor for comments: "" requests the first page, and each successful reply supplies
     * the cursor for the next one; disposeResult also uses it to decide which list indicator to
     * stop.
     */
    private String takenId = "";

    private WaterDropListView mCommentListView;
    private CoachDetailHeaderView headerView;
    private View contentView;
    private CircleProgressBar mCircleProgressBar;

    private EditText etInput;
    /**
     * Starts true to match the check icon shown by default; each tap on the anonymity control
     * flips it and swaps the two icons.
     */
    private boolean isAnonymous = true;
    private IconFontTextView iftCheckFlag;
    private IconFontTextView iftUncheckFlag;
    private RatingBar rbScore;
    /**
     * Captured in checkBeforeComment and read later by initParams, so the request carries the
     * form's values from the moment of the tap.
     */
    private String comment;
    private float score;

    private View mParent;
    private View mBg;
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    /**
     * Position info of the tapped thumbnail; the pager opens from it and every close path animates
     * back to it.
     */
    private Info infoTo;
    AlphaAnimation in = new AlphaAnimation(0, 1);
    /**
     * Background fade used when the viewer closes; its 500 ms duration is set in initView.
     */
    AlphaAnimation out = new AlphaAnimation(1, 0);

    /**
     * Index of the page in view, kept current by onPageSelected so that back animates the visible
     * photo rather than the one first tapped.
     */
    private int currentPos;
    private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();

    private CoachDetail coachDetail;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_coach_detail;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        // Both requests start together with false as their second argument; the first response of
        // either kind hides the progress bar.
        loadData(API.COACH_DETAIL, false);
        loadData(API.COACH_COMMENTS, false);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            coachId = bundle.getLong("coach_id");
        }
    }

    private void initView() {
        contentView = findViewById(R.id.coach_detail_content);
        mCommentListView = (WaterDropListView) findViewById(R.id.coach_detail_listview);
        headerView = new CoachDetailHeaderView(this);
        mCommentListView.addHeaderView(headerView);
        // The list only hosts the header, which renders the comments itself; pull refresh and
        // load-more stay off until a full page of comments arrives.
        mCommentListView.setAdapter(new DummyAdapter());
        mCommentListView.setPullRefreshEnable(false);
        mCommentListView.setPullLoadEnable(false);
        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.coach_detail_progressbar);

        rbScore = (RatingBar) findViewById(R.id.comment_rating);
        iftCheckFlag = (IconFontTextView) findViewById(R.id.comment_check_flag);
        iftUncheckFlag = (IconFontTextView) findViewById(R.id.comment_uncheck_flag);
        etInput = (EditText) findViewById(R.id.comment_et_input);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // A 15 dp page gap converted to pixels, e.g. density 2.0 gives a 30 px margin.
        mPhotoPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
    }

    private void setListener() {
        int[] resIds = new int[] {
                R.id.coach_detail_btn_back,
                R.id.coach_detail_btn_share,
                R.id.comment_cb_is_annoymous,
                R.id.comment_btn_comment
        };

        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mCommentListView.setWaterDropListViewListener(this);
        headerView.setOnCoachDetailActionListener(this);
        mIndicator.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click hides the soft keyboard while a view has focus, so the comment input does not
        // stay open.
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }
        switch (v.getId()) {
            case R.id.coach_detail_btn_back:
                onBackPressed();
                break;
            case R.id.coach_detail_btn_share:
                // Sharing needs the detail's shared data, so share does nothing until it is loaded.
                if (coachDetail != null)
                    showShareMenuDialog();
                break;
            case R.id.comment_cb_is_annoymous://是否匿名
                isAnonymous = !isAnonymous;
                iftCheckFlag.setVisibility(isAnonymous ? View.VISIBLE : View.GONE);
                iftUncheckFlag.setVisibility(isAnonymous ? View.GONE : View.VISIBLE);
                break;
            case R.id.comment_btn_comment:
                // Without login the user is sent to the login screen and the comment is not sent.
                if (!F.isLogin()) {
                    switchActivity(LoginActivity.class, null);
                } else {
                    checkBeforeComment();
                }
                break;
            default:
                break;
        }
    }

    private void showShareMenuDialog() {
        ShareMenuDialog dialog = new ShareMenuDialog(this);
        dialog.setOnShareMenuItemClickListener(this);
        WindowManager windowManager = this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog is widened to the full display width so the share sheet spans the screen.
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    private void checkBeforeComment() {
        comment = etInput.getText().toString();
        score = rbScore.getRating();
        // Only an empty string is rejected; whitespace-only text is sent, and a zero rating is
        // allowed.
        if (TextUtils.isEmpty(comment)) {
            showToast("请输入评论内容");
        } else {
            loadData(API.COACH_ADD_COMMENT, true);
        }
    }

    @Override
    public void onBackPressed() {
        // A visible mParent means the photo viewer is open; back then closes it with the animation
        // instead of leaving the screen.
        if (mParent.isShown())
        {
            mBg.startAnimation(out);
            viewContainer.get(currentPos).animaTo(infoTo, new Runnable() {
                @Override
                public void run() {
                    mParent.setVisibility(View.GONE);
                }
            });
        }
        else
            super.onBackPressed();
    }

    @Override
    public void viewPhoto(List<Photo> images, int position, Info info) {
        browsePhotos(images, position, info);
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor makes the next request fetch the first page and makes disposeResult
        // stop the refresh indicator.
        takenId = "";
        loadData(API.COACH_COMMENTS, false);
    }

    @Override
    public void onLoadMore() {
        loadData(API.COACH_COMMENTS, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case COACH_DETAIL:
                param.addParam("coachId", coachId);
                break;
            case COACH_COMMENTS:
                param.addParam("coachId", coachId);
                param.addParam("takenId", takenId);
                param.addParam("takeCount", TAKE_COUNT);
                break;
            case COACH_ADD_COMMENT:
                param.addParam("coachId", coachId);
                param.addParam("isAnonymous", isAnonymous);
                param.addParam("score", score);
                param.addParam("content", comment);
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // Runs for every response, including the detail and add-comment replies, choosing the
        // indicator by whether the cursor is still at the first page.
        if (takenId.equals("")) {
            mCommentListView.stopRefresh();
        } else {
            mCommentListView.stopLoadMore();
        }
        mCircleProgressBar.setVisibility(View.INVISIBLE);
        if (result != null) {
            switch (api) {
                case COACH_DETAIL:
                    ResultGetCoachDetail resultGetCoachDetail = fromJson(result, ResultGetCoachDetail.class);
                    if (resultGetCoachDetail.isSuccess()) {
                        coachDetail = resultGetCoachDetail.getData();
                        if (coachDetail != null) {
                            headerView.setCoachDetail(coachDetail);
                        }
                        contentView.setVisibility(View.VISIBLE);
                    }
                    break;
                case COACH_COMMENTS:
                    ResultGetComments resultGetComments = fromJson(result, ResultGetComments.class);
                    if (resultGetComments.isSuccess()) {
                        ResultGetComments.Data data = resultGetComments.getData();
                        List<Comment> comments = data.getComments();
                        // The header receives the cursor that was used for this request, before it
                        // is replaced with the next one.
                        headerView.setComments(comments, takenId);
                        takenId = data.getTakenId();
                        // Load-more stays enabled only while pages come back full: with TAKE_COUNT
                        // 10, a page of 10 keeps it on and a page of 7 turns it off.
                        mCommentListView.setPullLoadEnable(comments.size() == TAKE_COUNT ? true : false);
                    }
                    break;
                case COACH_ADD_COMMENT:
                    Result resultAddComment = fromJson(result, Result.class);
                    // The server's message is shown whether or not the comment was accepted.
                    showToast(resultAddComment.getFriendlyMessage());
                    if (resultAddComment.isSuccess()) {
                        // On success the rating and text are cleared and onRefresh reloads
                        // comments from the first page.
                        rbScore.setRating(0);
                        etInput.setText("");
                        onRefresh();
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Builds one zoomable PhotoView per image, each closing the viewer on tap, and pages through
     * them; only the tapped image animates out from its thumbnail.
     */
    public void browsePhotos(final List<Photo> images, final int position, Info info)
    {
        infoTo = info;
        currentPos = position;
        // Views from any earlier browse are dropped so indexes match the new image list.
        viewContainer.clear();
        for (Photo img : images) {
            final PhotoView view = new PhotoView(this);
            view.enable();
            ImageLoaderUtil.display(img.getUrl(), view);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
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
        viewContainer.get(position).animaFrom(infoTo);
        mPhotoPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The pre-built view for each position is reused, and destroyItem removes it
                // again, so a view is never attached to the container twice.
                container.addView(viewContainer.get(position));
                return viewContainer.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The pager is moved to the tapped image before the indicator is bound, and the overlay is
        // made visible last.
        mPhotoPager.setCurrentItem(position);
        mIndicator.setViewPager(mPhotoPager);
        mParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPos = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onWeChatShare() {
        // Reachable only from the share dialog, which onClick opens only after coachDetail has
        // loaded.
        shareViaWeChat(coachDetail.getSharedData());
    }

    @Override
    public void onWeChatMomentsShare() {
        shareViaWeChatMoments(coachDetail.getSharedData());
    }

    @Override
    public void onSinaWeiboShare() {
        shareViaSina(coachDetail.getSharedData());
    }
}
