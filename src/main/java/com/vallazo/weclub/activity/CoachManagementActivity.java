/*
 * Shows a coach's profile screen and lets the coach change the avatar, the summary, which
 * driving-school classes they teach, and their photo album. Every server call goes through
 * loadData. Before each call, fields such as handledClassPos, deletePhotoIndex and isUploadAvatar
 * are set; initParams reads them to fill the request, and disposeResult applies the reply to the
 * lists and views. Picking or capturing an image leads to a square crop (avatar only), then
 * background compression, then UPLOAD_NOTIFY and uploadNextPhoto, and finally onFinishUpload,
 * which sends either the avatar update or the album addition. The album list ends with a
 * placeholder entry whose url is "image_add_url" while there is room. Tapping a thumbnail opens a
 * full-screen pager that animates out of that thumbnail and back into it.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.common.view.NoScrollGridView;
import com.vallazo.common.view.NoScrollListView;
import com.vallazo.common.view.alertview.AlertView;
import com.vallazo.common.view.alertview.OnItemClickListener;
import com.vallazo.common.view.crop.Crop;
import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.common.view.photoview.Info;
import com.vallazo.common.view.photoview.PhotoView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.CoachClassAdapter;
import com.vallazo.weclub.adapter.GalleryPhotoEditAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.constants.RequestCode;
import com.vallazo.weclub.model.CoachClass;
import com.vallazo.weclub.model.CoachInfo;
import com.vallazo.weclub.model.DrivingSchool;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.Photo;
import com.vallazo.weclub.model.UploadNotify;
import com.vallazo.weclub.result.Result;
import com.vallazo.weclub.result.ResultGetCoachInfo;
import com.vallazo.weclub.result.ResultGetUploadNotify;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CoachManagementActivity extends UploadPhotoBaseActivity implements View.OnClickListener,
        OnItemClickListener, ViewPager.OnPageChangeListener, GalleryPhotoEditAdapter.OnGalleryPhotoEditActionListener, android.widget.AdapterView.OnItemClickListener {

    /**
     * Counts real photos only: the add placeholder is appended just while the photo count is below
     * this, so the list never holds more than six entries.
     */
    private static final int MAX_ALBUM_PHOTO_NUM = 6;
    /**
     * The avatar flow asks for a single image; getMaxPhotoNum returns this while isUploadAvatar is
     * set.
     */
    private static final int MAX_LOGO_PHOTO_NUM = 1;

    private DisplayImageOptions avatarOptions;
    private CircleProgressBar mCircleProgressBar;
    private View contentView;
    private CustomShapeImageView imgAvatar;
    private TextView tvName;
    private TextView tvContactPhone;
    private TextView tvRegion;
    private TextView tvSchoolName;
    private NoScrollListView classListView;
    private NoScrollGridView photoGridView;

    private TextView tvDeletePhoto;

    private List<Photo> photoList;
    private List<CoachClass> classList;
    private GalleryPhotoEditAdapter photoAdapter;
    private CoachClassAdapter classAdapter;

    private AlertView mPhotoMenuView;

    /**
     * Toggled by the delete button and handed to the adapter's setEditable.
     */
    private boolean isPhotoEdit;

    private CoachInfo coachInfo;

    /**
     * Index of the tapped class row; initParams and the success branch of disposeResult both read
     * it, so it must still name that row when the reply arrives.
     */
    private int handledClassPos;
    /**
     * Album index chosen in onPhotoDelete, read the same way for COACH_ADMIN_REMOVE_PHOTO.
     */
    private int deletePhotoIndex;
    /**
     * Decides three things: whether a capture or pick is cropped, what getMaxPhotoNum allows, and
     * which API onFinishUpload calls.
     */
    private boolean isUploadAvatar;

    /**
     * Backdrop fades for the photo viewer, each given 500 ms in initView.
     */
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);

    /**
     * Full-screen viewer container; onBackPressed uses whether it is shown to know if the viewer
     * is open.
     */
    private View mParent;
    private View mBg;

    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    /**
     * One PhotoView per viewer page, rebuilt on every browsePhotos call and served to the pager
     * adapter by position.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<>();
    /**
     * Screen geometry of the tapped thumbnail, used as the target of the closing animation.
     */
    private Info infoTo;
    /**
     * Page currently shown, kept up to date by onPageSelected so back closes the page actually on
     * screen.
     */
    private int currentPos;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_coach_management;
    }

    @Override
    protected void init() {
        initView();
        setListener();

        // First load; the COACH_ADMIN_INDEX branch of disposeResult fills the screen and swaps the
        // progress bar for the content.
        loadData(API.COACH_ADMIN_INDEX, false);
    }

    private void initView() {
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_avatar_default)             // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.ic_avatar_default)           // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.ic_avatar_default)                // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)                                          // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)                        // 设置图片的解码类型
                .build();
        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.coach_management_progressbar);
        contentView = findViewById(R.id.coach_management_content);
        imgAvatar = (CustomShapeImageView) findViewById(R.id.coach_management_img_avatar);
        tvName = (TextView) findViewById(R.id.coach_management_tv_name);
        tvContactPhone = (TextView) findViewById(R.id.coach_management_tv_contact_phone);
        tvRegion = (TextView) findViewById(R.id.coach_management_tv_region);
        tvSchoolName = (TextView) findViewById(R.id.coach_management_tv_school_name);

        classList = new ArrayList<>();
        classListView = (NoScrollListView) findViewById(R.id.coach_management_class_listview);
        classAdapter = new CoachClassAdapter(this, classList);
        classListView.setAdapter(classAdapter);

        tvDeletePhoto = (TextView) findViewById(R.id.coach_management_tv_delete_photo);
        photoList = new ArrayList<>();
        photoGridView = (NoScrollGridView) findViewById(R.id.coach_management_photo_gridview);
        photoAdapter = new GalleryPhotoEditAdapter(this, photoList);
        photoGridView.setAdapter(photoAdapter);
        photoGridView.setFocusable(false);

        // One action sheet serves both the avatar and the album: item 0 captures a photo and item
        // 1 picks from the device, and isUploadAvatar, set just before show, tells the later steps
        // which flow it is.
        mPhotoMenuView = new AlertView(null, null, "取消", null,
                new String[]{"拍照", "从手机选择"}, this, AlertView.Style.ActionSheet, this);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // 15 dp gap between pages converted to pixels, for example 30 px at density 2.0.
        mPhotoPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        in.setDuration(500);
        out.setDuration(500);

        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
    }

    private void setListener() {
        int[] resIds = {R.id.coach_management_btn_back, R.id.coach_management_rl_update_avatar,
                R.id.coach_management_rl_summary, R.id.coach_management_tv_delete_photo};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        classListView.setOnItemClickListener(this);
        // The page listener is set on the indicator, which passes page changes on once
        // browsePhotos binds it to the pager.
        mIndicator.setOnPageChangeListener(this);
        photoAdapter.setOnGalleryPhotoEditActionListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coach_management_btn_back:
                onBackPressed();
                break;
            case R.id.coach_management_rl_update_avatar://头像
                // Set before the sheet opens so the capture or pick result is cropped and sent as
                // the avatar.
                isUploadAvatar = true;
                mPhotoMenuView.show();
                break;
            case R.id.coach_management_rl_summary://简介
                Bundle extra = new Bundle();
                // Reads coachInfo, which is only set after COACH_ADMIN_INDEX has succeeded with
                // data.
                extra.putString("coach_summary", coachInfo.getSummary());
                switchActivityForResult(CoachSummaryActivity.class, RequestCode.EDIT_SUMMARY, extra);
                break;
            case R.id.coach_management_tv_delete_photo://删除照片
                // Each tap flips edit mode, and the label shows the action the next tap will take.
                isPhotoEdit = !isPhotoEdit;
                photoAdapter.setEditable(isPhotoEdit);
                tvDeletePhoto.setText(isPhotoEdit ? "完成删除" : "删除照片");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Remembers the row so the request sends its drivingSchoolClassId and the reply flips that
        // same row.
        handledClassPos = position;
        // A class already added is removed; any other class is added.
        loadData(classList.get(position).isAdded() ?
                API.COACH_ADMIN_REMOVE_CLASS : API.COACH_ADMIN_ADD_CLASS, true);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the viewer, then the open action sheet, and only then leaves the
        // screen.
        if (mParent.isShown()) {
            mBg.startAnimation(out);
            // Animates the visible page back into its thumbnail, and hides the viewer only when
            // that animation finishes.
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
        switch (param.getApi()) {
            case COACH_ADMIN_UPDATE_COACH_AVATAR:
                // An avatar upload produces a single file, so its id is at index 0.
                param.addParam("coachAvatarFileUploadId", fileUploadIds.get(0));
                break;
            case COACH_ADMIN_ADD_CLASS:
            case COACH_ADMIN_REMOVE_CLASS:
                param.addParam("drivingSchoolClassId", classList.get(handledClassPos).getDrivingSchoolClassId());
                break;
            case UPLOAD_NOTIFY:
                param.addParam("fileUploads", fileUploads);
                break;
            case COACH_ADMIN_ADD_PHOTOS:
                param.addParam("fileUploadIds", fileUploadIds);
                break;
            case COACH_ADMIN_REMOVE_PHOTO:
                // Sends the server id of the album entry picked in onPhotoDelete.
                param.addParam("fileUploadId", photoList.get(deletePhotoIndex).getFileUploadId());
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String resultStr) {
        // A null response leaves the screen unchanged.
        if (resultStr == null) return;
        switch (api) {
            case COACH_ADMIN_INDEX://获取教练信息
                ResultGetCoachInfo result = fromJson(resultStr, ResultGetCoachInfo.class);
                if (result.isSuccess()) {
                    coachInfo = result.getData();
                    // With no data, initCoachContent does not run and the progress bar stays up.
                    if (coachInfo == null) break;
                    initCoachContent();
                }
                break;
            case COACH_ADMIN_UPDATE_COACH_AVATAR://头像更换
                Result resultUpdateAvatar = fromJson(resultStr, Result.class);
                showToast(resultUpdateAvatar.getFriendlyMessage());
                if (resultUpdateAvatar.isSuccess()) {
                    // The new avatar url comes from the first upload notification, the same file
                    // whose id went out at index 0.
                    String avatarUrl = uploadNotifies.get(0).getUrl();
                    ImageLoaderUtil.display(avatarUrl, imgAvatar, avatarOptions);
                    coachInfo.setCoachAvatar(avatarUrl);
                    clearTemp();
                }
                break;
            case COACH_ADMIN_ADD_CLASS:
            case COACH_ADMIN_REMOVE_CLASS://添加/移除班级
                Result resultClass = fromJson(resultStr, Result.class);
                if (resultClass.isSuccess()) {
                    // Flips the row only on success, so the checked state always matches the
                    // server's reply.
                    classList.get(handledClassPos).setAddedInvert();
                    classAdapter.notifyDataSetChanged();
                }
                break;
            case UPLOAD_NOTIFY://照片上传通知
                ResultGetUploadNotify resultGetUploadNotify = fromJson(resultStr, ResultGetUploadNotify.class);
                if (resultGetUploadNotify.isSuccess()) {
                    // Replaces uploadNotifies with the server's file list before handing over to
                    // uploadNextPhoto.
                    uploadNotifies = resultGetUploadNotify.getData().getFiles();
                    uploadNextPhoto(false);
                } else {
                    showToast(resultGetUploadNotify.getFriendlyMessage());
                }
                break;
            case COACH_ADMIN_ADD_PHOTOS://相册添加
                Result resultAddPhotos = fromJson(resultStr, Result.class);
                if (resultAddPhotos.isSuccess()) {
                    // Drops the last entry, the add placeholder, since additions start from it;
                    // e.g. 3 photos plus the placeholder, with 2 uploaded, become 5 photos and
                    // then a new placeholder, while 3 uploaded give 6 photos and no placeholder.
                    photoList.remove(photoList.size() - 1);
                    for (UploadNotify notify : uploadNotifies) {
                        photoList.add(new Photo(notify));
                    }
                    if (photoList.size() < MAX_ALBUM_PHOTO_NUM) {
                        photoList.add(new Photo("image_add_url"));
                    }
                    photoAdapter.notifyDataSetChanged();
                    // Shown whenever there is more than one entry, that is at least one real photo
                    // besides the placeholder or a full album of six.
                    tvDeletePhoto.setVisibility(photoList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
                    clearTemp();
                }
                break;
            case COACH_ADMIN_REMOVE_PHOTO://相册删除
                Result resultRemovePhoto = fromJson(resultStr, Result.class);
                if (resultRemovePhoto.isSuccess()) {
                    photoList.remove(deletePhotoIndex);
                    // Deleting from a full album of six brings the placeholder back: 5 photos plus
                    // the add entry.
                    if (!isContainAddBtn()) {
                        photoList.add(new Photo("image_add_url"));
                    }
                    photoAdapter.notifyDataSetChanged();
                    tvDeletePhoto.setVisibility(photoList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
                } else {
                    showToast(resultRemovePhoto.getFriendlyMessage());
                }
                break;
        }
    }

    /**
     * Fills the views from coachInfo; its driving school, class list and photo list are read
     * without null checks, so each must be present.
     */
    private void initCoachContent() {
        ImageLoaderUtil.display(coachInfo.getCoachAvatar(), imgAvatar, avatarOptions);
        tvName.setText(coachInfo.getName());
        tvContactPhone.setText(coachInfo.getContactPhone());
        DrivingSchool ds = coachInfo.getDrivingSchool();
        String province = ds.getProvince();
        String city = ds.getCity();
        String region = province;
        // Region is the province alone when the city has the same name; otherwise it is the
        // province, a space and the city.
        if(!province.equals(city)) {
            region += " "+city;
        }
        tvRegion.setText(region);
        tvSchoolName.setText(ds.getSchoolName());
        List<CoachClass> classes = coachInfo.getClasses();
        if (classes.size() > 0 ) {
            // Classes are appended to whatever classList already holds.
            classList.addAll(classes);
        }
        classAdapter.notifyDataSetChanged();

        List<Photo> photos = coachInfo.getPhotos();
        if (photos.size() > 0) {
            photoList.addAll(photos);
        }
        // Adds the placeholder only below the cap, so an album that comes back with six photos
        // shows no add entry.
        if (photoList.size() < MAX_ALBUM_PHOTO_NUM) {
            photoList.add(new Photo("image_add_url"));
        }
        photoAdapter.notifyDataSetChanged();
        tvDeletePhoto.setVisibility(photoList.size() > 1 ? View.VISIBLE : View.INVISIBLE);

        // Reveals the content only now that every view has been filled.
        mCircleProgressBar.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Position -1 is ignored.
        if (position != -1) {
            // Only clicks from the photo menu sheet are acted on; clicks from any other source map
            // to -1 and fall through.
            switch (o == mPhotoMenuView ? position : -1) {
                case 0://拍照
                    takePhoto();
                    break;
                case 1://从手机选择
                    selectPhoto();
                    break;
            }
        }
    }

    @Override
    public void onViewPhoto(int index) {
        // The thumbnail at the tapped grid child gives the start geometry for the viewer's opening
        // animation.
        PhotoView imgView = (PhotoView) photoGridView.getChildAt(index).findViewById(R.id.item_gallery_photo_img);
        Info info = imgView.getInfo();
        // The viewer gets the photos alone: the add placeholder, last while the album has room, is
        // no page.
        browsePhotos(new ArrayList<>(photoList.subList(0, photoList.size() - (isContainAddBtn() ? 1 : 0))),
                index, info);
    }

    @Override
    public void onPhotoDelete(int position) {
        // Stores the index for initParams; the list changes only in disposeResult after the server
        // confirms.
        deletePhotoIndex = position;
        loadData(API.COACH_ADMIN_REMOVE_PHOTO, true);
    }

    @Override
    public void onAddPhoto() {
        // Marks the album flow so the chosen images go straight to compression without cropping.
        isUploadAvatar = false;
        mPhotoMenuView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case RequestCode.CAPTURE_PHOTO://拍照
                // An avatar capture is cropped square first; an album capture is compressed and
                // uploaded as is.
                if (isUploadAvatar)
                    beginCrop(Uri.fromFile(new File(capturePhotoPath)));
                else
                    processPhotosAndUpload(capturePhotoPath);
                break;
            case RequestCode.SELECT_PHOTO://从手机选择
                addSelectPhoto(data);
                break;
            case Crop.REQUEST_CROP://裁剪头像
                // The cropped file's path feeds the same compress-and-upload step as album photos.
                processPhotosAndUpload(Crop.getOutput(data).getPath());
                break;
            case RequestCode.EDIT_SUMMARY://简介
                // Keeps the edited summary locally so reopening the editor starts from it.
                String summary = data.getStringExtra("coach_summary");
                coachInfo.setSummary(summary);
                break;
        }
    }

    /**
     * True when the last entry carries the placeholder url; it reads the last element, so the list
     * must not be empty, which holds after initCoachContent.
     */
    private boolean isContainAddBtn() {
        return photoList.get(photoList.size() - 1).getUrl().equals("image_add_url");
    }

    private void beginCrop(Uri source) {
        // Every crop writes to the same "cropped" file in the cache directory, and asSquare forces
        // a square avatar.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    private void addSelectPhoto(Intent data) {
        // Only code 100 from the picker counts as success; any other code, or its absence (-1), is
        // ignored.
        int code = data.getIntExtra("code", -1);
        switch (code) {
            case 100://OK
                List<String> paths = data.getStringArrayListExtra("path");
                if (isUploadAvatar) {
                    // For the avatar only the first picked path is cropped.
                    beginCrop(Uri.fromFile(new File(paths.get(0))));
                } else {
                    String[] pathArray = new String[paths.size()];
                    paths.toArray(pathArray);
                    processPhotosAndUpload(pathArray);
                }
                break;
        }
    }

    /**
     * Compresses each path on a background thread with a loading dialog shown, then starts
     * UPLOAD_NOTIFY on the UI thread in onPostExecute.
     */
    private void processPhotosAndUpload(final String... paths) {
        AsyncTask<String, Void, Void> compressTask = new AsyncTask<String, Void, Void>() {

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
        };
        compressTask.execute(paths);
    }

    @Override
    protected int getMaxPhotoNum() {
        // For the avatar it returns 1. For the album it returns the free slots: with 4 photos plus
        // the placeholder (size 5), 6 - 5 + 1 = 2. Without a placeholder the album is full and it
        // returns 0.
        return isUploadAvatar ? MAX_LOGO_PHOTO_NUM :
                isContainAddBtn() ? MAX_ALBUM_PHOTO_NUM - photoList.size() + 1 : 0;
    }

    @Override
    protected void onFinishUpload() {
        // If no file ids came back, no follow-up request is sent.
        if (fileUploadIds.size() == 0) return;
        if (isUploadAvatar) {
            loadData(API.COACH_ADMIN_UPDATE_COACH_AVATAR, true);
        } else {
            loadData(API.COACH_ADMIN_ADD_PHOTOS, true);
        }
    }

    /**
     * Builds one zoomable page per photo, opens at index, and animates from the thumbnail geometry
     * in info.
     */
    public void browsePhotos(final List<Photo> photos, final int index, Info info) {
        infoTo = info;
        currentPos = index;
        // Pages from an earlier viewing are dropped so positions match the new list.
        viewContainer.clear();
        for (final Photo photo : photos) {
            final PhotoView view = new PhotoView(this);
            view.enable();
            ImageLoaderUtil.display(photo.getUrl(), view);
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
        // Only the selected page animates out of the thumbnail; the others simply appear.
        viewContainer.get(index).animaFrom(infoTo);

        mPhotoPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Each page object is its view itself, as instantiateItem returns.
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Views are reused from viewContainer; destroyItem removes them from the container
                // so adding them again does not find a view that already has a parent.
                container.addView(viewContainer.get(position));
                return viewContainer.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The page is selected before the indicator is bound, so the indicator starts on index.
        mPhotoPager.setCurrentItem(index);
        mIndicator.setViewPager(mPhotoPager);
        mParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Lets back and page taps close the page now on screen toward infoTo.
        currentPos = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onRefreshContent() {
        // Refresh repeats the initial load through COACH_ADMIN_INDEX.
        loadData(API.COACH_ADMIN_INDEX, false);
    }
}
