/*
 * Runs the admin page of a driving school: it loads the school's info, shows its logo, name and
 * contact, and lets the user edit an album of at most six photos, replace the logo, open the
 * summary, address and class-type screens, and browse photos in a full-screen pager. A chosen
 * photo is compressed off the main thread, then announced with an UPLOAD_NOTIFY request. The reply
 * feeds the inherited upload loop, and onFinishUpload sends either the logo update or the album
 * add, whose reply refreshes the view. isUploadLogo is set before the photo menu opens and decides
 * cropping, the photo limit and which request follows. deletePhotoIndex is set before a remove
 * request and read again when it is built and when its reply arrives. photoList ends with a Photo
 * whose url is "image_add_url" whenever it holds fewer than six real photos; the add, remove,
 * limit and viewer code all rely on that.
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
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.common.view.NoScrollGridView;
import com.vallazo.common.view.alertview.AlertView;
import com.vallazo.common.view.alertview.OnItemClickListener;
import com.vallazo.common.view.crop.Crop;
import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.common.view.photoview.Info;
import com.vallazo.common.view.photoview.PhotoView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.GalleryPhotoEditAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.constants.RequestCode;
import com.vallazo.weclub.model.DrivingSchoolInfo;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.Photo;
import com.vallazo.weclub.model.UploadNotify;
import com.vallazo.weclub.result.Result;
import com.vallazo.weclub.result.ResultGetDrivingSchoolInfo;
import com.vallazo.weclub.result.ResultGetUploadNotify;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DrivingSchoolManagementActivity extends UploadPhotoBaseActivity implements View.OnClickListener, OnItemClickListener, ViewPager.OnPageChangeListener, GalleryPhotoEditAdapter.OnGalleryPhotoEditActionListener {
    /**
     * Album cap counted in real photos; the add placeholder fills a seventh grid slot only while
     * there are fewer than this many.
     */
    private static final int MAX_ALBUM_PHOTO_NUM = 6;
    private static final int MAX_LOGO_PHOTO_NUM = 1;
    private DisplayImageOptions logoOptions;
    private CircleProgressBar mCircleProgressBar;
    private View contentView;

    private DrivingSchoolInfo drivingSchoolInfo;

    private CustomShapeImageView imgLogo;
    private TextView tvSchoolName;
    private TextView tvContactName;
    private TextView tvContactPhone;

    private TextView tvDeletePhoto;
    private List<Photo> photoList;
    private NoScrollGridView photoGridView;
    private GalleryPhotoEditAdapter photoAdapter;
    /**
     * Toggled by the delete button and pushed to the adapter, which shows per-photo delete actions
     * while true.
     */
    private boolean isPhotoEdit;
    /**
     * Position in photoList of the photo whose removal is in flight; read by initParams and by the
     * REMOVE_PHOTO reply.
     */
    private int deletePhotoIndex;

    private AlertView mPhotoMenuView;
    /**
     * True when the current capture or selection is for the logo, false when it is for the album;
     * set just before the menu is shown.
     */
    private boolean isUploadLogo;

    private View mParent;
    private View mBg;
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    AlphaAnimation in = new AlphaAnimation(0.0f, 1f);
    /**
     * Started on mBg when the viewer closes, fading the backdrop over the 500 ms set in initView.
     */
    AlphaAnimation out = new AlphaAnimation(1f, 0.0f);

    /**
     * Geometry of the tapped grid thumbnail; the viewer opens from it and animates back to it on
     * close, whichever page is showing.
     */
    private Info infoTo;
    /**
     * Page shown in the viewer, kept current by onPageSelected so back closes the visible photo.
     */
    private int currentPos;
    private ArrayList<PhotoView> viewContainer = new ArrayList<>();


    @Override
    protected int getLayoutResID() {
        return R.layout.activity_driving_school_management;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.DRIVING_SCHOOL_ADMIN_INDEX, false);
    }

    private void initView() {
        logoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.bg_default_head)
                .showImageForEmptyUri(R.mipmap.bg_default_head)
                .showImageOnFail(R.mipmap.bg_default_head)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.driving_school_management_progressbar);
        contentView = findViewById(R.id.driving_school_management_content);

        imgLogo = (CustomShapeImageView) findViewById(R.id.driving_school_management_img_logo);
        tvSchoolName = (TextView) findViewById(R.id.driving_school_management_tv_school_name);
        tvContactName = (TextView) findViewById(R.id.driving_school_management_tv_contact_name);
        tvContactPhone = (TextView) findViewById(R.id.driving_school_management_tv_contact_phone);

        tvDeletePhoto = (TextView) findViewById(R.id.driving_school_management_tv_delete_photo);
        photoList = new ArrayList<Photo>();
        photoGridView = (NoScrollGridView) findViewById(R.id.driving_school_management_photo_gridview);
        photoAdapter = new GalleryPhotoEditAdapter(this, photoList);
        photoGridView.setAdapter(photoAdapter);
        photoGridView.setFocusable(false);

        // Action sheet with this activity as item listener: index 0 captures a photo, index 1
        // picks from the device.
        mPhotoMenuView = new AlertView(null, null, "取消",
                null, new String[]{"拍照", "从手机选择"}, this, AlertView.Style.ActionSheet, this);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // Gap of 15 dp between viewer pages converted to pixels, e.g. 45 px at density 3.
        mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
    }

    private void setListener() {
        // Each id here is routed to onClick below.
        int[] resIds = new int[]{
                R.id.driving_school_management_btn_back,
                R.id.driving_school_management_rl_update_logo,
                R.id.driving_school_management_rl_summary,
                R.id.driving_school_management_rl_addresses,
                R.id.driving_school_management_rl_class_types,
                R.id.driving_school_management_tv_delete_photo
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mIndicator.setOnPageChangeListener(this);

        photoAdapter.setOnGalleryPhotoEditActionListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.driving_school_management_btn_back:
                onBackPressed();
                break;
            case R.id.driving_school_management_rl_update_logo:
                isUploadLogo = true;
                mPhotoMenuView.show();
                break;
            case R.id.driving_school_management_rl_summary:
                Bundle extra = new Bundle();
                // Passes the summary held locally so the editor starts from the latest saved text.
                extra.putString("driving_school_summary", drivingSchoolInfo.getSummary());
                switchActivityForResult(DrivingSchoolSummaryActivity.class, RequestCode.EDIT_SUMMARY, extra);
                break;
            case R.id.driving_school_management_rl_addresses:
                switchActivity(DrivingSchoolAddressListActivity.class, null);
                break;
            case R.id.driving_school_management_rl_class_types:
                switchActivity(DrivingSchoolClassListActivity.class, null);
                break;
            case R.id.driving_school_management_tv_delete_photo:
                // Each press flips between edit and normal mode and relabels the button to match.
                isPhotoEdit = !isPhotoEdit;
                photoAdapter.setEditable(isPhotoEdit);
                tvDeletePhoto.setText(isPhotoEdit ? "完成删除" : "删除照片");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open viewer by animating the current page to its thumbnail, then a
        // shown menu, and only then leaves the screen.
        if (mParent.isShown()) {
            mBg.startAnimation(out);
            viewContainer.get(currentPos).animaTo(infoTo, new Runnable() {
                @Override
                public void run() {
                    mParent.setVisibility(View.GONE);
                }
            });
        } else if (mPhotoMenuView != null && mPhotoMenuView.isShowing()) {
            mPhotoMenuView.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initParams(MParam param) {
        // Adds the body fields for each request just before it is sent; the other APIs, such as
        // the index load, need none.
        switch (param.getApi()) {
            case UPLOAD_NOTIFY:
                param.addParam("fileUploads", fileUploads);
                break;
            case DRIVING_SCHOOL_ADMIN_UPDATE_SCHOOL_LOGO:
                // Only the first id is sent, since the logo takes a single upload.
                param.addParam("schoolLogoFileUploadId", fileUploadIds.get(0));
                break;
            case DRIVING_SCHOOL_ADMIN_ADD_PHOTOS:
                param.addParam("fileUploadIds", fileUploadIds);
                break;
            case DRIVING_SCHOOL_ADMIN_REMOVE_PHOTO:
                // Sends the id of the photo at deletePhotoIndex, so that index must still point at
                // it when this runs.
                param.addParam("fileUploadId", photoList.get(deletePhotoIndex).getFileUploadId());
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String body) {
        if (body != null) {
            switch (api) {
                // On failure or empty data nothing happens, so initDrivingSchoolContent, which
                // reveals the content, does not run.
                case DRIVING_SCHOOL_ADMIN_INDEX:
                    ResultGetDrivingSchoolInfo resultGetDrivingSchoolInfo = fromJson(body, ResultGetDrivingSchoolInfo.class);
                    if (resultGetDrivingSchoolInfo.isSuccess()) {
                        drivingSchoolInfo = resultGetDrivingSchoolInfo.getData();
                        if (drivingSchoolInfo != null) {
                            initDrivingSchoolContent();
                        }
                    }
                    break;
                case UPLOAD_NOTIFY:
                    ResultGetUploadNotify resultGetUploadNotify = fromJson(body, ResultGetUploadNotify.class);
                    if (!resultGetUploadNotify.isSuccess()) {
                        showToast(resultGetUploadNotify.getFriendlyMessage());
                        return;
                    }
                    // Keeps the announced files and starts the inherited upload loop, which ends
                    // in onFinishUpload.
                    uploadNotifies = resultGetUploadNotify.getData().getFiles();
                    uploadNextPhoto(false);
                    break;
                case DRIVING_SCHOOL_ADMIN_UPDATE_SCHOOL_LOGO:
                    Result resultUpdateLogo = fromJson(body, Result.class);
                    showToast(resultUpdateLogo.getFriendlyMessage());
                    if (resultUpdateLogo.isSuccess()) {
                        // The new logo url is that of the first announced file.
                        String schoolLogo = uploadNotifies.get(0).getUrl();
                        ImageLoaderUtil.display(schoolLogo, imgLogo, logoOptions);
                        drivingSchoolInfo.setSchoolLogo(schoolLogo);
                        clearTemp();
                    }
                    break;
                case DRIVING_SCHOOL_ADMIN_ADD_PHOTOS:
                    Result resultAddPhoto = fromJson(body, Result.class);
                    if (resultAddPhoto.isSuccess()) {
                        // Drops the trailing placeholder so the new photos are appended before it;
                        // it is put back below only while the album has room.
                        photoList.remove(photoList.size() - 1);
                        for (UploadNotify uploadNotify : uploadNotifies) {
                            photoList.add(new Photo(uploadNotify));
                        }
                        if (photoList.size() < MAX_ALBUM_PHOTO_NUM) {
                            photoList.add(new Photo("image_add_url"));
                        }
                        photoAdapter.notifyDataSetChanged();
                        // Size above 1 means at least one real photo exists: an empty album holds
                        // only the placeholder.
                        tvDeletePhoto.setVisibility(photoList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
                        clearTemp();
                    }
                    break;
                case DRIVING_SCHOOL_ADMIN_REMOVE_PHOTO:
                    Result resultDeletePhoto = fromJson(body, Result.class);
                    if (!resultDeletePhoto.isSuccess()) {
                        showToast(resultDeletePhoto.getFriendlyMessage());
                        return;
                    }
                    // The removed entry is always a real photo, so if the album was full, with no
                    // placeholder, one is appended to restore the add slot.
                    photoList.remove(deletePhotoIndex);
                    if (!isContainAddBtn()) {
                        photoList.add(new Photo("image_add_url"));
                    }
                    photoAdapter.notifyDataSetChanged();
                    tvDeletePhoto.setVisibility(photoList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * Reads the last entry, so photoList must not be empty when this is called.
     */
    private boolean isContainAddBtn() {
        return photoList.get(photoList.size() - 1).getUrl().equals("image_add_url");
    }

    private void initDrivingSchoolContent() {
        ImageLoaderUtil.display(drivingSchoolInfo.getSchoolLogo(), imgLogo, logoOptions);
        tvSchoolName.setText(drivingSchoolInfo.getSchoolName());
        tvContactName.setText(drivingSchoolInfo.getContactName());
        tvContactPhone.setText(drivingSchoolInfo.getContactPhone());

        // Server photos go first and the placeholder last, e.g. 3 photos give 4 grid items, 6
        // photos give 6.
        List<Photo> photos = drivingSchoolInfo.getPhotos();
        if (photos.size() > 0) {
            photoList.addAll(photos);
        }
        if (photoList.size() < MAX_ALBUM_PHOTO_NUM) {
            photoList.add(new Photo("image_add_url"));
        }
        photoAdapter.notifyDataSetChanged();
        tvDeletePhoto.setVisibility(photoList.size() > 1 ? View.VISIBLE : View.INVISIBLE);

        // Swaps the loading spinner for the content only once the data is shown.
        mCircleProgressBar.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Position -1 is ignored; only the two sheet items act.
        if (position != -1) {
            if (o == mPhotoMenuView) {
                switch (position) {
                    case 0:
                        takePhoto();
                        break;
                    case 1:
                        selectPhoto();
                        break;
                }
            }
        }
    }

    @Override
    public void onViewPhoto(int index) {
        PhotoView view = (PhotoView) photoGridView.getChildAt(index).findViewById(R.id.item_gallery_photo_img);
        Info info = view.getInfo();
        // The viewer gets the photos alone: the add placeholder, last while the album has room, is
        // no page.
        browsePhotos(new ArrayList<>(photoList.subList(0, photoList.size() - (isContainAddBtn() ? 1 : 0))),
                index, info);
    }

    @Override
    public void onPhotoDelete(int position) {
        // Stored first because the request parameters and its reply both read it.
        deletePhotoIndex = position;
        loadData(API.DRIVING_SCHOOL_ADMIN_REMOVE_PHOTO, true);
    }

    @Override
    public void onAddPhoto() {
        // Marks the next capture or selection as an album photo before the menu appears.
        isUploadLogo = false;
        mPhotoMenuView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.CAPTURE_PHOTO:
                    // A logo photo goes through the square crop and is uploaded when the crop
                    // returns, while an album photo is uploaded as taken.
                    if (isUploadLogo) {
                        beginCrop(Uri.fromFile(new File(capturePhotoPath)));
                    } else {
                        processPhotosAndUpload(capturePhotoPath);
                    }
                    break;
                case RequestCode.SELECT_PHOTO:
                    addSelectPhoto(data);
                    break;
                case Crop.REQUEST_CROP:
                    // Only the logo path starts a crop, so this output is always the cropped logo.
                    processPhotosAndUpload(Crop.getOutput(data).getPath());
                    break;
                case RequestCode.EDIT_SUMMARY:
                    String summary = data.getStringExtra("driving_school_summary");
                    // Updates only the local copy; no request is sent here.
                    drivingSchoolInfo.setSummary(summary);
                    break;
            }
        }
    }

    private void beginCrop(Uri source) {
        // The crop always writes to the same file named "cropped" in the app cache directory.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination)
                .asSquare()
                .start(this);
    }

    private void addSelectPhoto(Intent data) {
        // Only a result whose "code" extra is 100 is used; a missing extra reads as -1 and is
        // ignored.
        int code = data.getIntExtra("code", -1);
        if (code == 100) {
            List<String> selectPhotoPaths = data.getStringArrayListExtra("path");
            if (isUploadLogo) {
                // For the logo only the first selected path is cropped.
                beginCrop(Uri.fromFile(new File(selectPhotoPaths.get(0))));
            } else {
                String[] pathArray = new String[selectPhotoPaths.size()];
                selectPhotoPaths.toArray(pathArray);
                processPhotosAndUpload(pathArray);
            }
        }
    }

    private void processPhotosAndUpload(String... photoPaths) {
        // compressPhoto runs for every path on a background thread while a loading dialog blocks
        // the screen; when all are done the announce request is sent.
        new AsyncTask<String, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadingDialog();
            }

            @Override
            protected Void doInBackground(String... params) {

                for (String path : params) {
                    compressPhoto(path);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dismissLoadingDialog();
                loadData(API.UPLOAD_NOTIFY, true);
            }
        }.execute(photoPaths);
    }

    @Override
    protected int getMaxPhotoNum() {
        // Logo uploads allow one photo. With the placeholder present, album room is the cap minus
        // the real photos, e.g. 4 photos plus placeholder gives 6 - 5 + 1 = 2; a full album
        // without it allows 0.
        return isUploadLogo ? MAX_LOGO_PHOTO_NUM : (isContainAddBtn() ? (MAX_ALBUM_PHOTO_NUM - photoList.size() + 1) : 0);
    }

    @Override
    protected void onFinishUpload() {
        // When the upload produced no ids, no follow-up request is sent.
        if (fileUploadIds.size() != 0) {
            if (isUploadLogo) {
                loadData(API.DRIVING_SCHOOL_ADMIN_UPDATE_SCHOOL_LOGO, true);
            } else {
                loadData(API.DRIVING_SCHOOL_ADMIN_ADD_PHOTOS, true);
            }
        }
    }

    /**
     * Builds one zoomable page per photo; tapping any page fades the backdrop and shrinks that
     * page into infoTo before hiding the overlay.
     */
    public void browsePhotos(final List<Photo> photos, int currentItem, Info info) {
        infoTo = info;
        currentPos = currentItem;
        viewContainer.clear();
        for (Photo photo : photos) {
            final PhotoView view = new PhotoView(DrivingSchoolManagementActivity.this);
            view.enable();
            ImageLoaderUtil.display(photo.getUrl(), view);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            viewContainer.add(view);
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
        }
        // The chosen page grows out of the thumbnail's geometry, so currentItem must be a valid
        // index into photos.
        viewContainer.get(currentItem).animaFrom(infoTo);

        mPhotoPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Pages are reused from viewContainer rather than created here, so the adapter only
            // attaches and detaches them.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewContainer.get(position));
                return viewContainer.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        mPhotoPager.setCurrentItem(currentItem);
        // The indicator is bound after the adapter and current item are set, and onPageSelected
        // receives its page changes.
        mIndicator.setViewPager(mPhotoPager);
        // Showing mParent is what makes later back presses and page taps close the viewer.
        mParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Tracks the visible page so onBackPressed animates the right view.
        currentPos = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onRefreshContent() {
        // Refreshing repeats the initial load without progress.
        loadData(API.DRIVING_SCHOOL_ADMIN_INDEX, false);
    }
}
