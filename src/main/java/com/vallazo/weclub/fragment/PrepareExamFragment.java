/*
 * Builds the exam-preparation tab: a banner carousel, four subject tiles and two video tiles.
 * Banners come from `BANNER_LIST` on init and on refresh, and each banner opens its link in
 * `WebActivity`. Subject tiles open `PrepareExamActivity` with a subject id. Video tiles require
 * login, store `subjectId` and run `VIDEO_TEACHING_CHECK`; a successful check posts a
 * `VideoTeachingEvent` that this fragment itself receives, and it then opens
 * `VideoSubjectActivity`. While logged in, the unread message count is fetched on resume and when
 * the tab is shown, and the result is broadcast as a `TreasureNewMsgEvent`.
 */
package com.vallazo.weclub.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.meg7.widget.CustomShapeImageView;
import com.vallazo.common.view.convenientbanner.ConvenientBanner;
import com.vallazo.common.view.convenientbanner.holder.CBViewHolderCreator;
import com.vallazo.common.view.convenientbanner.listener.OnItemClickListener;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.activity.DfssStudentSettleActivity;
import com.vallazo.weclub.activity.LoginActivity;
import com.vallazo.weclub.activity.MainActivity;
import com.vallazo.weclub.activity.PrepareExamActivity;
import com.vallazo.weclub.activity.VideoSubjectActivity;
import com.vallazo.weclub.activity.WebActivity;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.constants.BannerDisplayPosition;
import com.vallazo.weclub.constants.BindScenario;
import com.vallazo.weclub.model.Banner;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.TreasureNewMsgEvent;
import com.vallazo.weclub.model.VideoTeachingEvent;
import com.vallazo.weclub.result.Result;
import com.vallazo.weclub.result.ResultBannerList;
import com.vallazo.weclub.result.ResultGetSysMsgUnreadCnt;
import com.vallazo.weclub.view.NetworkImageHolderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PrepareExamFragment extends DataLoadFragment
        implements View.OnClickListener, OnItemClickListener {

    private ConvenientBanner convenientBanner;
    private List<Banner> bannerList;
    private CustomShapeImageView imgAvatar;
    private DisplayImageOptions options;
    /**
     * Set by a video tile click, then read by `initParams`, by the binding-scenario lookup and by
     * the event handler. It must be set before the check request is sent.
     */
    private int subjectId = 1;  // Default subject is 1

    /**
     * Stays null when the hosting context is not a `MainActivity`.
     */
    private MainActivity mAct;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_prepare_exam;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.BANNER_LIST, false);
    }

    private void initView() {
        // Loading, empty-URI and failure states all show the default avatar; images are cached in
        // memory and on disk as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_avatar_default)
                .showImageForEmptyUri(R.mipmap.ic_avatar_default)
                .showImageOnFail(R.mipmap.ic_avatar_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        if (mContext instanceof MainActivity) mAct = (MainActivity) mContext;

        bannerList = new ArrayList<Banner>();
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        // The banner height is 5/12 of the display width; a 1080 px wide screen gives 450 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (F.mDisplayWidth * 5.0 / 12));
        convenientBanner.setLayoutParams(layoutParams);
    }

    private void setListener() {
        int[] resIds = new int[]{
                R.id.prepare_exam_ll_subject_1,
                R.id.prepare_exam_ll_subject_2,
                R.id.prepare_exam_ll_subject_3,
                R.id.prepare_exam_ll_subject_4,
                R.id.prepare_exam_ll_video_subject_1,
                R.id.prepare_exam_ll_video_subject_4
        };

        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Built on every click; the video and login paths do not use it.
        Bundle extras = new Bundle();

        switch (v.getId()) {
            case R.id.prepare_exam_ll_subject_1:
                extras.putInt("subject_id", 1);
                extras.putBoolean("useJSBack", true);

                switchActivity(PrepareExamActivity.class, extras);
                break;
            case R.id.prepare_exam_ll_subject_2:
                extras.putInt("subject_id", 2);
                extras.putBoolean("useJSBack", true);

                switchActivity(PrepareExamActivity.class, extras);
                break;
            case R.id.prepare_exam_ll_subject_3:
                extras.putInt("subject_id", 3);
                extras.putBoolean("useJSBack", true);
                switchActivity(PrepareExamActivity.class, extras);
                break;
            case R.id.prepare_exam_ll_subject_4:
                extras.putInt("subject_id", 4);
                extras.putBoolean("useJSBack", true);
                switchActivity(PrepareExamActivity.class, extras);
                break;
            case R.id.prepare_exam_ll_video_subject_1:
            case R.id.prepare_exam_ll_video_subject_4:
                // Without a login, the user is sent to `LoginActivity` and no check request is
                // made.
                if (!F.isLogin()) {
                    switchActivity(LoginActivity.class, null);
                    return;
                }

                // Records which video subject was tapped, so the request parameters and the later
                // event use 1 or 4.
                if(v.getId() == R.id.prepare_exam_ll_video_subject_1){
                    subjectId = 1;
                }else if(v.getId() == R.id.prepare_exam_ll_video_subject_4){
                    subjectId = 4;
                }
                loadData(API.VIDEO_TEACHING_CHECK, true);
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes `bannerList`, the same list passed to `setPages`, so carousel pages
        // and list entries line up.
        Banner banner = bannerList.get(position);
        Bundle extras = new Bundle();
        extras.putString("link_title", banner.getTitle());
        extras.putString("link_url", banner.getDetailLink());
        switchActivity(WebActivity.class, extras);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-turning runs every 5000 ms and is paired with `stopTurning` in `onStop`.
        convenientBanner.startTurning(5000);
        if (F.isLogin()) loadData(API.SYS_MSG_UNREAD_CNT, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding the fragment does not call `onResume`, so the unread count is also
        // refreshed here when the tab becomes visible.
        if (!hidden && F.isLogin()) loadData(API.SYS_MSG_UNREAD_CNT, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        convenientBanner.stopTurning();
    }

    @Override
    protected void initParams(MParam param) {
        // Only banners and the video check carry extra parameters; the unread-count request adds
        // none here.
        switch (param.getApi()) {
            case BANNER_LIST:
                param.addParam("displayPosition", BannerDisplayPosition.INDEX.getPosition());
                break;
            case VIDEO_TEACHING_CHECK:
                param.addParam("subjectId", subjectId);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response leaves the current banners and state untouched.
        if (response == null) return;

        switch (api) {
            case BANNER_LIST:
                ResultBannerList resultBannerList = fromJson(response, ResultBannerList.class);
                if (!resultBannerList.isSuccess()) return;

                // The list is cleared before filling, so repeated loads do not duplicate banners;
                // the pages are rebuilt on each successful load.
                bannerList.clear();
                List<Banner> newList = resultBannerList.getData().getBanners();
                if (newList.size() > 0) bannerList.addAll(newList);

                convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, bannerList)
                        .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                        .setOnItemClickListener(this);
                break;
            case VIDEO_TEACHING_CHECK:
                Result resultVideoTeachingCheck = fromJson(response, Result.class);
                // There are three outcomes: success posts an event, a need for more student
                // information opens the settle screen with a scenario derived from `subjectId`,
                // and anything else shows the server's message.
                if(resultVideoTeachingCheck.isSuccess()){
                    // Delivered to `onEventMainThread` below through EventBus rather than by a
                    // direct call.
                    EventBus.getDefault().post(new VideoTeachingEvent());
                }else if(resultVideoTeachingCheck.isNeedPostInfo()){
                    Bundle extra = new Bundle();
                    extra.putInt("bind_scenario", BindScenario.getTypeBySubjectId(subjectId));
                    switchActivity(DfssStudentSettleActivity.class, extra);
                }else{
                    showToast(resultVideoTeachingCheck.getFriendlyMessage());
                }
                break;
            case SYS_MSG_UNREAD_CNT:
                ResultGetSysMsgUnreadCnt resultGetSysMsgUnreadCnt = fromJson(response, ResultGetSysMsgUnreadCnt.class);
                if (resultGetSysMsgUnreadCnt.isSuccess()) {
                    EventBus.getDefault().post(new TreasureNewMsgEvent(resultGetSysMsgUnreadCnt.getData().hasNewMsg()));
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime, from `onCreate` to `onDestroy`, so events
        // also arrive while it is hidden or stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for any posted `VideoTeachingEvent`, using whichever `subjectId` was
     * stored last.
     */
    public void onEventMainThread(VideoTeachingEvent event){
        Bundle extras = new Bundle();
        extras.putInt("subject_id", subjectId);
        switchActivity(VideoSubjectActivity.class, extras);
    }

    @Override
    protected void onRefreshContent() {
        // A refresh reloads only the banners; the unread count is not part of it.
        loadData(API.BANNER_LIST, false);
    }

}
