/*
 * Edits the signed-in user's profile: the avatar, name, birthday, gender and region from F.mUser,
 * plus an album grid of up to twenty photos with a trailing add placeholder. Each edit sets a
 * field and calls loadData with an API constant. initParams then supplies that request's
 * parameters, and on success disposeResult updates F.mUser, saves it with F.updateUserInfo and
 * refreshes the view. New photos come from the camera or the gallery and are cropped square when
 * meant for the avatar. They are then compressed off the main thread and passed through
 * UPLOAD_NOTIFY and the base class upload to onFinishUpload. Tapping a thumbnail opens a
 * full-screen pager that zooms out of the grid cell.
 */
package com.vallazo.weclub.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.vallazo.common.util.TimeUtil;
import com.vallazo.common.view.NoScrollGridView;
import com.vallazo.common.view.alertview.AlertView;
import com.vallazo.common.view.alertview.OnItemClickListener;
import com.vallazo.common.view.crop.Crop;
import com.vallazo.common.view.photoview.Info;
import com.vallazo.common.view.photoview.PhotoView;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.GalleryPhotoEditAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.constants.RequestCode;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.Photo;
import com.vallazo.weclub.model.UploadNotify;
import com.vallazo.weclub.result.Result;
import com.vallazo.weclub.result.ResultGetUploadNotify;
import com.vallazo.weclub.result.ResultGetUserPhotoList;
import com.vallazo.weclub.view.MyTimePickerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 我的资料
 */
public class MyProfileActivity extends UploadPhotoBaseActivity implements View.OnClickListener, OnItemClickListener,
        MyTimePickerView.OnTimeSelectListener, ViewPager.OnPageChangeListener, GalleryPhotoEditAdapter.OnGalleryPhotoEditActionListener {

    /**
     * Avatar updates take a single picture; getMaxPhotoNum returns this while isUpdateAvatar is
     * set.
     */
    private static final int MAX_AVATAR_PHOTO_NUM = 1;
    /**
     * Album cap: the list holds at most this many real photos, and the add placeholder is appended
     * only while the list is below it.
     */
    private static final int MAX_ALBUM_PHOTO_NUM = 20;

    //头像部分
    private CustomShapeImageView imgAvatar;
    private TextView tvName;
    private TextView tvBirthday;
    private TextView tvGender;
    private TextView tvRegion;

    //Grid部分
    private NoScrollGridView photoGridView;
    private GalleryPhotoEditAdapter photoAdapter;
    /**
     * Backs the grid adapter directly, so every change must be followed by notifyDataSetChanged.
     * When the album has room, its last entry is a Photo whose url is "image_add_url", which
     * isContainAddBtn checks.
     */
    private List<Photo> photoList;
    /**
     * Puts the adapter in edit mode, where onPhotoDelete can be fired.
     */
    private boolean isPhotoEdit;
    private TextView tvDeletePhoto;

    private AlertView mPhotoMenuView;
    private AlertView mGenderOptionView;
    private MyTimePickerView pvTime;

    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions photoOptions;
    /**
     * Formatted by onTimeSelect, sent by initParams and copied into F.mUser and the label only
     * after success, so it must not change while the request is pending.
     */
    private String birthdayStr;
    /**
     * Province and city come back from the region picker in onActivityResult and are sent together
     * in one request.
     */
    private String provinceName;
    private String cityName;
    /**
     * Server code chosen in onItemClick: 1 for the first gender option, 2 for the second.
     */
    private int gender;
    /**
     * Chooses the route of a picked picture: true sends it through the square crop and ends in
     * UPDATE_PROFILE_AVATAR, false uploads it to the album through ADD_USER_PHOTO. It is set by
     * the avatar row and by onAddPhoto and read until the upload finishes.
     */
    private boolean isUpdateAvatar;//是否是上传头像
    /**
     * Grid position of the photo being removed; initParams reads its fileUploadId and
     * disposeResult removes the same position.
     */
    private int deletePhotoIndex;

    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    private ProgressBar mProgressBar;
    /**
     * Its visibility decides whether back closes the photo viewer or goes on to the other layers.
     */
    private View mParent;
    private View mBg;
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);

    /**
     * Grid-cell geometry of the photo that opened the viewer; pages zoom out of it on open and
     * back into it on close.
     */
    private Info infoTo;
    /**
     * One PhotoView per browsed photo, indexed like the pager positions and rebuilt by each
     * browsePhotos call.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<>();
    /**
     * Kept on the visible page by onPageSelected so that back animates the page the user is
     * looking at.
     */
    private int currentPos;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_my_profile;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        initProfileContent();
        loadData(API.GET_USER_PHOTO_LIST, true);
    }

    private void initView() {
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.bg_default_head)
                .showImageForEmptyUri(R.mipmap.bg_default_head)
                .showImageOnFail(R.mipmap.bg_default_head)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        photoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.bg_default_image)
                .showImageForEmptyUri(R.mipmap.bg_default_image)
                .showImageOnFail(R.mipmap.bg_default_image)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imgAvatar = (CustomShapeImageView) findViewById(R.id.my_profile_img_avatar);
        tvName = (TextView) findViewById(R.id.my_profile_tv_name);
        tvBirthday = (TextView) findViewById(R.id.my_profile_tv_birthday);
        tvGender = (TextView) findViewById(R.id.my_profile_tv_gender);
        tvRegion = (TextView) findViewById(R.id.my_profile_tv_region);
        tvDeletePhoto = (TextView) findViewById(R.id.my_profile_tv_delete_photo);
        photoList = new ArrayList<>();
        photoGridView = (NoScrollGridView) findViewById(R.id.my_profile_photo_gridview);
        // The adapter shares photoList, so list changes appear once notifyDataSetChanged is
        // called.
        photoAdapter = new GalleryPhotoEditAdapter(this, photoList);
        photoAdapter.setPhotoMaxCount(MAX_ALBUM_PHOTO_NUM);
        photoGridView.setAdapter(photoAdapter);
        photoGridView.setFocusable(false);
        // Positions 0 (take photo) and 1 (choose from phone) are dispatched in onItemClick; the
        // same sheet serves avatar and album, told apart by isUpdateAvatar.
        mPhotoMenuView = new AlertView(null, null, "取消", null, new String[]{"拍照", "从手机选择"}, this, AlertView.Style.ActionSheet, this);
        // Positions 0 and 1 map to gender codes 1 and 2 in onItemClick.
        mGenderOptionView = new AlertView(null, null, "取消", null, new String[]{"男", "女"}, this, AlertView.Style.ActionSheet, this);
        pvTime = new MyTimePickerView(this, MyTimePickerView.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        // Allows birthdays in the 60 years up to the current year.
        pvTime.setRange(calendar.get(Calendar.YEAR) - 60, calendar.get(Calendar.YEAR));
        // Sets only the initial selection; this Date constructor counts years from 1900 and months
        // from zero.
        pvTime.setTime(new Date(85, 5, 16));
        pvTime.setCyclic(false);


        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // Places 15 dp between pages, converted to pixels; at density 2.0 that is 30 px.
        mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
    }

    private void setListener() {
        int[] resIds = {R.id.my_profile_btn_back, R.id.my_profile_rl_avatar, R.id.my_profile_rl_name,
                R.id.my_profile_rl_birthday, R.id.my_profile_rl_gender, R.id.my_profile_rl_region, R.id.my_profile_tv_delete_photo};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        pvTime.setOnTimeSelectListener(this);
        // Page changes are observed through the indicator, which is bound to the pager in
        // browsePhotos, so currentPos follows swipes.
        mIndicator.setOnPageChangeListener(this);
        photoAdapter.setOnGalleryPhotoEditActionListener(this);
    }

    private void initProfileContent() {
        // Fills the header from the cached user; the album is fetched separately by init.
        ImageLoaderUtil.display(F.mUser.getAvatar(), imgAvatar, avatarOptions);
        tvName.setText(F.mUser.getName());
        tvBirthday.setText(F.mUser.getBirthday());
        tvGender.setText(F.mUser.getGenderTxt());
        tvRegion.setText(F.mUser.getRegionTxt());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_profile_btn_back:
                onBackPressed();
                break;
            case R.id.my_profile_rl_avatar:
                isUpdateAvatar = true;
                mPhotoMenuView.show();
                break;
            case R.id.my_profile_rl_name:
                switchActivityForResult(ModifyNameActivity.class, RequestCode.MODIFY_NAME, null);
                break;
            case R.id.my_profile_rl_birthday:
                pvTime.show();
                break;
            case R.id.my_profile_rl_gender:
                mGenderOptionView.show();
                break;
            case R.id.my_profile_rl_region:
                switchActivityForResult(RegionSelectActivity.class, RequestCode.SELECT_CITY, null);
                break;
            case R.id.my_profile_tv_delete_photo:
                isPhotoEdit = !isPhotoEdit;
                photoAdapter.setEditable(isPhotoEdit);
                // The label names the action the next tap performs.
                tvDeletePhoto.setText(isPhotoEdit ? "完成删除" : "删除照片");
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost layer first: the photo viewer with its zoom back, then the
        // date picker, then the photo sheet, and only then leaves the screen.
        if (mParent.isShown()) {
            mBg.startAnimation(out);
            // Animates the visible page into the thumbnail that opened the viewer and hides the
            // viewer when the animation ends.
            viewContainer.get(currentPos).animaTo(infoTo, new Runnable() {
                @Override
                public void run() {
                    mParent.setVisibility(View.GONE);
                }
            });
        } else if (pvTime != null && pvTime.isShowing()) {
            pvTime.dismiss();
        } else if (mPhotoMenuView != null && mPhotoMenuView.isShowing()) {
            mPhotoMenuView.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initParams(MParam param) {
        // Each branch reads state that its caller prepared just before loadData.
        switch (param.getApi()) {
            case GET_USER_PHOTO_LIST:
                param.addParam("userId", F.mUser.getUserId());
                break;
            case UPLOAD_NOTIFY:
                // fileUploads and fileUploadIds are inherited from the upload base class.
                param.addParam("fileUploads", fileUploads);
                break;
            case UPDATE_PROFILE_AVATAR:
                // Only the first upload id is used, matching the single-picture avatar limit.
                param.addParam("avatarFileUploadId", fileUploadIds.get(0));
                break;
            case UPDATE_PROFILE_BIRTHDAY:
                param.addParam("birthday", birthdayStr);
                break;
            case UPDATE_PROFILE_GENDER:
                param.addParam("gender", gender);
                break;
            case UPDATE_PROFILE_REGION:
                param.addParam("provinceName", provinceName);
                param.addParam("cityName", cityName);
                break;
            case ADD_USER_PHOTO:
                param.addParam("fileUploadIds", fileUploadIds);
                break;
            case REMOVE_USER_PHOTO:
                // Runs while deletePhotoIndex still points at the photo; the list entry is removed
                // only after the server confirms.
                param.addParam("fileUploadId", photoList.get(deletePhotoIndex).getFileUploadId());
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response is ignored. On failure, the update calls still toast the server message,
        // while the photo list and add-photo calls do nothing.
        if (response != null) {
            switch (api) {
                case GET_USER_PHOTO_LIST:
                    ResultGetUserPhotoList resultGetUserPhotoList = fromJson(response, ResultGetUserPhotoList.class);
                    if (resultGetUserPhotoList.isSuccess()) {
                        List<Photo> newList = resultGetUserPhotoList.getData().getPhotos();
                        // New photos are appended, then one placeholder if there is room; e.g. 7
                        // photos give 8 entries, while 20 photos give 20 entries and no
                        // placeholder.
                        if (newList.size() > 0) {
                            photoList.addAll(newList);
                        }
                        if (photoList.size() < MAX_ALBUM_PHOTO_NUM) {
                            photoList.add(new Photo("image_add_url"));
                        }
                        photoAdapter.notifyDataSetChanged();
                        // Shown only when the list holds more than the placeholder alone.
                        tvDeletePhoto.setVisibility(photoList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
                    }
                    break;
                case UPLOAD_NOTIFY:
                    ResultGetUploadNotify resultGetUploadNotify = fromJson(response, ResultGetUploadNotify.class);
                    if (resultGetUploadNotify.isSuccess()) {
                        // Stores the server's upload targets for the base class, whose
                        // uploadNextPhoto carries on the upload.
                        uploadNotifies = resultGetUploadNotify.getData().getFiles();
                        uploadNextPhoto(false);
                    } else {
                        showToast(resultGetUploadNotify.getFriendlyMessage());
                    }
                    break;
                case UPDATE_PROFILE_AVATAR:
                    Result resultUpdateAvatar = fromJson(response, Result.class);
                    showToast(resultUpdateAvatar.getFriendlyMessage());
                    if (resultUpdateAvatar.isSuccess()) {
                        // Takes the first notify entry, since avatar uploads are limited to one
                        // picture.
                        F.mUser.setAvatarFileUploadId(uploadNotifies.get(0).getFileUploadId());
                        F.mUser.setAvatar(uploadNotifies.get(0).getUrl());
                        F.updateUserInfo();
                        ImageLoaderUtil.display(F.mUser.getAvatar(), imgAvatar, avatarOptions);
                        clearTemp();
                    }
                    break;
                case UPDATE_PROFILE_BIRTHDAY:
                    Result resultUpdateBirthday = fromJson(response, Result.class);
                    showToast(resultUpdateBirthday.getFriendlyMessage());
                    if (resultUpdateBirthday.isSuccess()) {
                        F.mUser.setBirthday(birthdayStr);
                        F.updateUserInfo();
                        tvBirthday.setText(birthdayStr);
                    }
                    break;
                case UPDATE_PROFILE_GENDER:
                    Result resultUpdateGender = fromJson(response, Result.class);
                    showToast(resultUpdateGender.getFriendlyMessage());
                    if (resultUpdateGender.isSuccess()) {
                        F.mUser.setGender(gender);
                        F.updateUserInfo();
                        tvGender.setText(F.mUser.getGenderTxt());
                    }
                    break;
                case UPDATE_PROFILE_REGION:
                    Result resultUpdateRegion = fromJson(response, Result.class);
                    showToast(resultUpdateRegion.getFriendlyMessage());
                    if (resultUpdateRegion.isSuccess()) {
                        F.mUser.setProvinceName(provinceName);
                        F.mUser.setCityName(cityName);
                        F.updateUserInfo();
                        tvRegion.setText(F.mUser.getRegionTxt());
                    }
                    break;
                case ADD_USER_PHOTO:
                    Result resultAddPhoto = fromJson(response, Result.class);
                    if (resultAddPhoto.isSuccess()) {
                        // Removes the trailing entry, then inserts each uploaded photo at the
                        // front, which reverses upload order: uploads A then B give B, A, then the
                        // older photos.
                        photoList.remove(photoList.size() - 1);
                        for (UploadNotify notify : uploadNotifies) {
                            photoList.add(0, new Photo(notify));
                        }
                        // This count covers only real photos; e.g. 18 old plus 2 new reaches 20,
                        // so no placeholder is added.
                        if (photoList.size() < MAX_ALBUM_PHOTO_NUM) {
                            photoList.add(new Photo("image_add_url"));
                        }
                        photoAdapter.notifyDataSetChanged();
                        tvDeletePhoto.setVisibility(photoList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
                        clearTemp();
                    }
                    break;
                case REMOVE_USER_PHOTO:
                    Result resultDeletePhoto = fromJson(response, Result.class);
                    if (resultDeletePhoto.isSuccess()) {
                        // A placeholder is appended only if the list had none; e.g. removing one
                        // of 20 photos leaves 19 photos plus the placeholder.
                        photoList.remove(deletePhotoIndex);
                        if (!isContainAddBtn()) {
                            photoList.add(new Photo("image_add_url"));
                        }
                        photoAdapter.notifyDataSetChanged();
                        tvDeletePhoto.setVisibility(photoList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
                    } else {
                        showToast(resultDeletePhoto.getFriendlyMessage());
                    }
                    break;
            }
        }
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Position -1 is skipped, so only real options act.
        if (position != -1) {
            // Compares instances by identity to tell the two sheets apart, since both report
            // through this listener.
            if (o == mPhotoMenuView) {
                switch (position) {
                    case 0:
                        takePhoto();
                        break;
                    case 1:
                        selectPhoto();
                        break;
                    default:
                        break;
                }
            } else if (o == mGenderOptionView) {
                switch (position) {
                    case 0:
                        gender = 1;
                        break;
                    case 1:
                        gender = 2;
                        break;
                    default:
                        break;
                }
                // The label changes only after the server confirms, in disposeResult.
                loadData(API.UPDATE_PROFILE_GENDER, true);
            }
        }
    }

    @Override
    public void onViewPhoto(int index) {
        // Reads the on-screen geometry of the thumbnail at the same grid index; it is both the
        // start and the end of the viewer's zoom.
        PhotoView imageView = (PhotoView) photoGridView.getChildAt(index).findViewById(R.id.item_gallery_photo_img);
        Info info = imageView.getInfo();
        // The add-button placeholder, last when present, is no photo to page through.
        browsePhotos(isContainAddBtn() ? new ArrayList<>(photoList.subList(0, photoList.size() - 1)) : photoList,
                index, info);
    }

    @Override
    public void onPhotoDelete(int position) {
        // Stored before the request so that initParams and disposeResult address the same entry.
        deletePhotoIndex = position;
        loadData(API.REMOVE_USER_PHOTO, true);
    }

    @Override
    public void onAddPhoto() {
        // Marks the pick as album photos, so the result skips cropping and getMaxPhotoNum allows
        // the remaining slots.
        isUpdateAvatar = false;
        mPhotoMenuView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.CAPTURE_PHOTO:
                    if (isUpdateAvatar) {
                        // Avatar camera shots are cropped first; the crop returns under
                        // Crop.REQUEST_CROP and is uploaded from there.
                        beginCrop(Uri.fromFile(new File(capturePhotoPath)));
                    } else {
                        processPhotosAndUpload(capturePhotoPath);
                    }
                    break;
                case RequestCode.SELECT_PHOTO:
                    addSelectPhoto(data);
                    break;
                case Crop.REQUEST_CROP:
                    // Uploads the cropped file written to the cache destination chosen in
                    // beginCrop.
                    processPhotosAndUpload(Crop.getOutput(data).getPath());
                    break;
                case RequestCode.MODIFY_NAME:
                    // Only the label is refreshed from F.mUser; no request is sent here.
                    tvName.setText(F.mUser.getName());
                    break;
                case RequestCode.SELECT_CITY:
                    // A missing extras bundle sends nothing.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        provinceName = bundle.getString("province_name");
                        cityName = bundle.getString("city_name");
                        loadData(API.UPDATE_PROFILE_REGION, true);
                    }
                    break;
            }
        }
    }

    private boolean isContainAddBtn() {
        // Compares the last entry's url with the placeholder marker used when the list is built.
        return photoList.get(photoList.size() - 1).getUrl().equals("image_add_url");
    }

    private void beginCrop(Uri source) {
        // Every crop writes to the same "cropped" file in the app cache, replacing the previous
        // one.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    private void addSelectPhoto(Intent intent) {
        // Only result code 100 is handled, and the selected paths are read from the "path" extra.
        int result = intent.getIntExtra("code", -1);
        if (result == 100) {
            List<String> paths = intent.getStringArrayListExtra("path");
            if (isUpdateAvatar) {
                // For the avatar, only the first selected path is cropped.
                beginCrop(Uri.fromFile(new File(paths.get(0))));
            } else {
                String[] strPaths = new String[paths.size()];
                paths.toArray(strPaths);
                processPhotosAndUpload(strPaths);
            }
        }
    }

    private void processPhotosAndUpload(String... paths) {
        // Compression runs on a background thread behind a loading dialog; the upload request
        // starts on the main thread only after every path has been processed.
        new AsyncTask<String, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadingDialog();
            }

            @Override
            protected Void doInBackground(String... params) {
                for (String _path : params) {
                    compressPhoto(_path);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dismissLoadingDialog();
                // Asks the server for upload targets; the reply is handled in disposeResult under
                // UPLOAD_NOTIFY.
                loadData(API.UPLOAD_NOTIFY, true);
            }
        }.execute(paths);
    }

    @Override
    public void onTimeSelect(Date date) {
        // The label and F.mUser change only after the server accepts the date.
        birthdayStr = TimeUtil.getTimeByFormat(date, TimeUtil.DATE_FORMAT_YMD_);
        loadData(API.UPDATE_PROFILE_BIRTHDAY, true);
    }

    @Override
    protected int getMaxPhotoNum() {
        // Limits how many pictures the base class lets the user pick.
        if (isUpdateAvatar) {
            return MAX_AVATAR_PHOTO_NUM;
        }
        // Free album slots: with the placeholder present the list holds size minus one photos, so
        // 6 entries (5 photos) allow 20 - 6 + 1 = 15 more, and a full album without a placeholder
        // allows 0.
        return isContainAddBtn() ? MAX_ALBUM_PHOTO_NUM - photoList.size() + 1 : 0;
    }

    @Override
    protected void onFinishUpload() {
        // Nothing is sent if no upload produced an id; isUpdateAvatar decides whether the ids
        // become the avatar or album photos.
        if (fileUploadIds.size() != 0) {
            if (isUpdateAvatar) {
                loadData(API.UPDATE_PROFILE_AVATAR, true);
            } else {
                loadData(API.ADD_USER_PHOTO, true);
            }
        }
    }

    /**
     * Builds the viewer, where index is the tapped photo and info is its thumbnail geometry. One
     * zoomable PhotoView is made per photo, the chosen page animates out of info, the pager
     * adapter hands out the prebuilt views, and the container is shown last.
     */
    public void browsePhotos(List<Photo> photos, int index, Info info) {
        infoTo = info;
        currentPos = index;
        viewContainer.clear();
        for (Photo photo : photos) {
            final PhotoView view = new PhotoView(this);
            view.enable();
            // All pages share one progress bar, so any load that ends hides it, even while another
            // page is still loading.
            ImageLoaderUtil.display(photo.getUrl(), view, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(final String imageUri, final View view) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingCancelled(final String imageUri, final View view) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            });

            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Tapping any page zooms it into infoTo, the thumbnail that opened the viewer, then
            // hides the viewer.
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
        // Starts the opening zoom from the thumbnail's rectangle.
        viewContainer.get(index).animaFrom(infoTo);
        mPhotoPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Matches viewContainer, because both were filled from the same list.
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Views are created once above; the adapter only attaches and detaches them.
                container.addView(viewContainer.get(position));
                return viewContainer.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mPhotoPager.setCurrentItem(index);
        mIndicator.setViewPager(mPhotoPager);
        mParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentPos on the visible page so that back closes the right view.
        currentPos = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
