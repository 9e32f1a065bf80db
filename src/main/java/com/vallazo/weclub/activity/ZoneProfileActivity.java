/*
 * Shows another user's profile, reading the user id and gender from the launching intent and then
 * sending two requests keyed by that id: one for the profile fields and one for the photo list.
 * disposeResult turns each reply into either the header fields or entries in the photo grid.
 * Tapping a grid photo calls browsePhotos, which builds one full-screen PhotoView per photo in a
 * ViewPager overlay and animates it out of the thumbnail's position. Back, or a tap on a page,
 * animates the current page back to that thumbnail and hides the overlay. The fields infoTo,
 * currentPos and viewContainer are shared by browsePhotos, onPageSelected and onBackPressed, and
 * loadExtraData must run before initView and the requests because both read gender and userId.
 */
package com.vallazo.weclub.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.common.view.NoScrollGridView;
import com.vallazo.common.view.photoview.Info;
import com.vallazo.common.view.photoview.PhotoView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.GalleryPhotoAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.Photo;
import com.vallazo.weclub.model.User;
import com.vallazo.weclub.result.ResultGetProfile;
import com.vallazo.weclub.result.ResultGetUserPhotoList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ZoneProfileActivity extends DataLoadActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, GalleryPhotoAdapter.OnGalleryPhotoActionListener{
    /**
     * Chooses the title and captions in initView: 1 gives the "his" strings, 2 the "her" strings,
     * and any other value, including 0 when no extras were passed, the "ta" strings.
     */
    private int gender;

    private CustomShapeImageView imgAvatar;
    private TextView tvTitle;
    private TextView tvAvatarTxt;
    private TextView tvPhotosTxt;
    private TextView tvName;
    private TextView tvBirthday;
    private TextView tvGender;
    private TextView tvRegion;

    private NoScrollGridView photoGridView;
    private GalleryPhotoAdapter photoAdapter;
    private List<Photo> photoList;

    private DisplayImageOptions options;
    private DisplayImageOptions photoOptions;

    /**
     * Sent as the "userId" parameter of both requests; it stays 0 when the intent carries no
     * extras.
     */
    private long userId;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_zone_profile;
    }

    @Override
    protected void init() {
        // Runs first so that gender is known when initView picks the strings, and userId is known
        // when initParams builds the requests.
        loadExtraData();
        initView();
        setListener();

        // Both replies come back through disposeResult, where they are told apart by their API
        // value.
        loadData(API.GET_PROFILE, true);
        loadData(API.GET_USER_PHOTO_LIST, false);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getLong and getInt return 0 when the key is absent.
            userId = bundle.getLong("user_id");
            gender = bundle.getInt("gender");
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        //头像
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.bg_default_head)
                .showImageForEmptyUri(R.mipmap.bg_default_head)
                .showImageOnFail(R.mipmap.bg_default_head)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        //照片
        photoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.bg_default_image)
                .showImageForEmptyUri(R.mipmap.bg_default_image)
                .showImageOnFail(R.mipmap.bg_default_image)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        tvTitle = (TextView) findViewById(R.id.zone_profile_tv_title);
        tvAvatarTxt = (TextView) findViewById(R.id.zone_profile_tv_avatar_txt);
        tvPhotosTxt = (TextView) findViewById(R.id.zone_profile_tv_photo_txt);
        if (gender == 1) {
            tvTitle.setText(R.string.his_profile);
            tvAvatarTxt.setText(R.string.his_avatar);
            tvPhotosTxt.setText(R.string.his_photos);
        } else if (gender == 2) {
            tvTitle.setText(R.string.her_profile);
            tvAvatarTxt.setText(R.string.her_avatar);
            tvPhotosTxt.setText(R.string.her_photos);
        } else {
            tvTitle.setText(R.string.ta_profile);
            tvAvatarTxt.setText(R.string.ta_avatar);
            tvPhotosTxt.setText(R.string.ta_photos);
        }
        imgAvatar = (CustomShapeImageView) findViewById(R.id.zone_profile_img_avatar);
        tvName = (TextView) findViewById(R.id.zone_profile_tv_name);
        tvBirthday = (TextView) findViewById(R.id.zone_profile_tv_birthday);
        tvGender = (TextView) findViewById(R.id.zone_profile_tv_gender);
        tvRegion = (TextView) findViewById(R.id.zone_profile_tv_region);

        // This list object is given to the adapter and later filled by disposeResult, which then
        // calls notifyDataSetChanged so the grid redraws.
        photoList = new ArrayList<Photo>();
        photoGridView = (NoScrollGridView) findViewById(R.id.zone_profile_photo_gridview);
        photoAdapter = new GalleryPhotoAdapter(this, photoList);
        photoGridView.setAdapter(photoAdapter);
        photoGridView.setFocusable(false);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // Converts a 15dp gap between pages into pixels; on a density of 2.0 the margin is 30 px.
        mPhotoPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The animations already exist at this point because field initializers run when the
        // activity is constructed, before any lifecycle method calls init.
        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // Every id in this array gets this activity as its click listener, so onClick must have a
        // case for each one.
        int[] resIds = {
                R.id.zone_profile_btn_back
        };
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }

        // Page changes are observed through the indicator, which is attached to the pager in
        // browsePhotos; onPageSelected keeps currentPos on the page being shown.
        mIndicator.setOnPageChangeListener(this);

        photoAdapter.setOnGalleryPhotoActionListener(this);
    }

    /**
     * 控件点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zone_profile_btn_back:
                onBackPressed();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // The overlay is only visible after browsePhotos has set infoTo, currentPos and
        // viewContainer, so these are filled whenever this branch runs. The overlay is hidden only
        // after the shrink animation finishes.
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

    /**
     * 初始化请求参数
     */
    @Override
    protected void initParams(MParam param) {
        // Both requests identify the user in the same way; any other API is sent without extra
        // parameters.
        switch (param.getApi()) {
            case GET_PROFILE:
            case GET_USER_PHOTO_LIST:
                param.addParam("userId", userId);
                break;
        }
    }

    /**
     * 处理请求结果
     */
    @Override
    protected void disposeResult(API api, String result) {
        // A null result is ignored for both APIs, leaving the screen unchanged.
        if (result != null) {
            switch(api) {
                case GET_PROFILE:
                    ResultGetProfile resultGetProfile = fromJson(result, ResultGetProfile.class);
                    if (resultGetProfile.isSuccess()) {
                        User user = resultGetProfile.getData();
                        initProfileContent(user);
                    } else {
                        // A failed profile reply shows the server's message, while a failed
                        // photo-list reply is passed over without a message.
                        showToast(resultGetProfile.getFriendlyMessage());
                    }
                    break;
                case GET_USER_PHOTO_LIST:
                    ResultGetUserPhotoList resultGetUserPhotoList = fromJson(result, ResultGetUserPhotoList.class);
                    if (resultGetUserPhotoList.isSuccess()) {
                        List<Photo> newList = resultGetUserPhotoList.getData().getPhotos();
                        // New photos are appended after any already in the list rather than
                        // replacing them.
                        if (newList.size() > 0) {
                            photoList.addAll(newList);
                        }
                        // Runs even when the reply holds no photos.
                        photoAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

    }

    /**
     * 初始化用户资料
     * @param user 用户对象
     */
    private void initProfileContent(User user) {
        // A missing or failing avatar URL falls back to the default head image set in options.
        ImageLoaderUtil.display(user.getAvatar(), imgAvatar, options);
        tvName.setText(user.getName());
        tvBirthday.setText(user.getBirthday());
        tvGender.setText(user.getGenderTxt());
        tvRegion.setText(user.getCityName());
    }

    @Override
    public void onViewPhoto(int position) {
        // The tapped thumbnail's PhotoView is taken from the grid child at index position. Its
        // Info records where it sits on screen, so the full-screen view can grow out of it and
        // later shrink back to it.
        PhotoView view = ((PhotoView) photoGridView.getChildAt(position).findViewById(R.id.item_gallery_photo_img));
        Info info = view.getInfo();
        browsePhotos(photoList, position, info);
    }

    /**
     * The thumbnail geometry from the last browsePhotos call, which is the target of every closing
     * animation.
     */
    private Info infoTo;
    private View mParent;
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    private ProgressBar mProgressBar;
    private View mBg;

    /**
     * The index into viewContainer of the page that animates back when the overlay closes.
     */
    private int currentPos;

    /**
     * Each fade lasts 500 ms, a duration set in initView. in fades the background up when the
     * overlay opens, and out fades it down when it closes.
     */
    AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
    AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);

    /**
     * Holds one PhotoView per photo, in the same order as the list passed to browsePhotos.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();

    /**
     * 全屏浏览图片列表
     * @param position  开始位置
     * @param info  图片容器信息
     */
    public void browsePhotos(final List<Photo> photos, final int position, final Info info) {
        this.infoTo = info;
        this.currentPos = position;
        // Clearing first keeps the indexes of viewContainer equal to those of photos, which the
        // pager adapter and onBackPressed both depend on.
        viewContainer.clear();
        for (Photo photo : photos) {
            final PhotoView view = new PhotoView(this);
            view.enable();
            // All pages share the single progress bar: each load start shows it, and each
            // completion, failure or cancellation hides it.
            ImageLoaderUtil.display(photo.getUrl(), view, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            });
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A tap on a page closes the overlay in the same way as onBackPressed, but animates
            // the tapped view itself rather than the one at currentPos.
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
        // Starts the opening animation on the starting page from the thumbnail's geometry, before
        // the pager is given its adapter.
        viewContainer.get(position).animaFrom(infoTo);
        mPhotoPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Matches viewContainer's size, because the loop above adds exactly one view per
                // photo.
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Hands the pager the view built earlier and returns that same view as the page
                // key, so isViewFromObject can compare the two by identity.
                container.addView(viewContainer.get(position));
                return viewContainer.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view; it stays in viewContainer and is added again if the page
                // is instantiated later.
                container.removeView((View) object);
            }

        });
        // Shows the tapped photo first. For example, tapping the third thumbnail opens page index
        // 2, which is the page animated above.
        mPhotoPager.setCurrentItem(position);
        // The indicator is attached only after the adapter is set, so it reads the right page
        // count.
        mIndicator.setViewPager(mPhotoPager);
        // The overlay is made visible before the background fade starts, so the fade can be seen.
        mParent.setVisibility(View.VISIBLE);
        mBg.startAnimation(in);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
       // Keeps the closing animation in onBackPressed aimed at the page the user has swiped to.
       currentPos = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
}
