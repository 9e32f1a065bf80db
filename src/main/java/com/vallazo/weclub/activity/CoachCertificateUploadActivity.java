/*
 * Collects an ID photo and a certificate photo for a coach application and submits them together
 * with the personal details passed in through the launching intent. Tapping either upload button
 * records which slot is being filled and opens a take-photo or choose-photo sheet. The chosen
 * picture is compressed off the main thread. An UPLOAD_NOTIFY request then sends the inherited
 * fileUploads, and its reply drives the inherited upload loop, which ends in onFinishUpload
 * storing the upload id in the matching slot. Submit posts everything only when both ids are set;
 * success broadcasts an EnteringInfoEvent and moves to the reviewing screen.
 */
package com.vallazo.weclub.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.common.view.alertview.AlertView;
import com.vallazo.common.view.alertview.OnItemClickListener;
import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.constants.RequestCode;
import com.vallazo.weclub.model.CoachEnteringInfo;
import com.vallazo.weclub.model.EnteringInfoEvent;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.Photo;
import com.vallazo.weclub.result.Result;
import com.vallazo.weclub.result.ResultGetUploadNotify;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 教练证上传
 */
public class CoachCertificateUploadActivity extends UploadPhotoBaseActivity implements View.OnClickListener, OnItemClickListener {

    /**
     * Previously entered info; when present, initView takes both upload ids and both images from
     * it, so a resubmission can go through without new uploads.
     */
    private CoachEnteringInfo coachEnteringInfo;
    private String name;
    private String birthday;
    private long drivingSchoolId;
    private int gender;
    private String drivingStartYear;
    private String certificateNum;
    private String idNum;

    private ImageView imgIdPhoto;
    private ImageView imgCertificatePhoto;
    private AlertView mPhotoMenuView;

    /**
     * Set by onClick just before the photo menu opens and read in onFinishUpload to pick the slot,
     * so the last upload button tapped decides where the next finished upload lands.
     */
    private UploadType uploadType;
    /**
     * Null means that slot has no upload yet; checkBeforeSubmit refuses to submit while either of
     * these two ids is null.
     */
    private String idFileUploadId;
    private String certificateFileUploadId;

    public enum UploadType {
        ID, COACH_LICENSE;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_coach_certificate_upload;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            name = bundle.getString("coach_name");
            birthday = bundle.getString("coach_birth");
            // Bundle returns 0 for a missing long or int key, so an absent school id or gender is
            // sent as 0.
            drivingSchoolId = bundle.getLong("coach_driving_school_id");
            gender = bundle.getInt("coach_gender");
            drivingStartYear = bundle.getString("coach_driving_start_year");
            certificateNum = bundle.getString("coach_certificate_num");
            idNum = bundle.getString("coach_id_num");
            coachEnteringInfo = bundle.getParcelable("coach_entering_info");
        }
    }

    private void initView() {
        imgIdPhoto = (ImageView) findViewById(R.id.coach_certificate_upload_img_id);
        imgCertificatePhoto = (ImageView) findViewById(R.id.coach_certificate_upload_img_coach_certificate);
        // Action sheet with a cancel item and two choices; their array order fixes the positions
        // handled in onItemClick, 0 for the camera and 1 for the album.
        mPhotoMenuView = new AlertView(null, null, "取消", null, new String[]{"拍照", "从手机选择"}, this, AlertView.Style.ActionSheet, this);

        if (coachEnteringInfo != null) {
            Photo idImg = coachEnteringInfo.getIdImg();
            idFileUploadId = idImg.getFileUploadId();
            ImageLoaderUtil.display(idImg.getUrl(), imgIdPhoto);

            Photo certificateImg = coachEnteringInfo.getCertificateImg();
            certificateFileUploadId = certificateImg.getFileUploadId();
            ImageLoaderUtil.display(certificateImg.getUrl(), imgCertificatePhoto);
        }
    }

    private void setListener() {
        int[] resIds = new int[] {
                R.id.coach_certificate_upload_btn_back,
                R.id.coach_certificate_upload_btn_upload_id,
                R.id.coach_certificate_upload_btn_upload_coach_certificate,
                R.id.coach_certificate_upload_btn_submit
        };

        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coach_certificate_upload_btn_back:
                onBackPressed();
                break;
            case R.id.coach_certificate_upload_btn_upload_id:
                uploadType = UploadType.ID;
                mPhotoMenuView.show();
                break;
            case R.id.coach_certificate_upload_btn_upload_coach_certificate:
                uploadType = UploadType.COACH_LICENSE;
                mPhotoMenuView.show();
                break;
            case R.id.coach_certificate_upload_btn_submit:
                checkBeforeSubmit();
                break;
            default:
                break;
        }
    }

    private void checkBeforeSubmit() {
        // The ID is checked first, so when both photos are missing only the ID prompt is shown.
        if (idFileUploadId == null) {
            showToast("请上传身份证");
        } else if (certificateFileUploadId == null) {
            showToast("请上传从业资格证");
        } else {
            loadData(API.COACH_ENTERING_INFO_POST, true);
        }
    }

    @Override
    public void onItemClick(Object o, int position) {
        // -1 is the cancel item
        if (position != -1) {
            // Only the photo sheet is handled here; any other AlertView reporting to this listener
            // is ignored.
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
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.CAPTURE_PHOTO: // camera
                    // For the camera the picture is read from capturePhotoPath rather than from
                    // the returned intent.
                    processPhotosAndUpload(capturePhotoPath);
                    break;
                case RequestCode.SELECT_PHOTO: // album
                    addSelectPhoto(data);
                    break;
                default:
                    break;
            }
        }
    }

    private void addSelectPhoto(Intent data) {
        // Only code 100 with a "path" list counts as a successful pick, and only the first path is
        // used because getMaxPhotoNum allows one photo.
        int code = data.getIntExtra("code", -1);
        if (code == 100) {
            List<String> paths = data.getStringArrayListExtra("path");
            processPhotosAndUpload(paths.get(0));
        }
    }

    /**
     * The loading dialog is shown on the UI thread, compressPhoto runs for each path in the
     * background, and UPLOAD_NOTIFY is started in onPostExecute, so the request never goes out
     * before compression has finished.
     */
    private void processPhotosAndUpload(final String... imagePath) {
        new AsyncTask<String, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadingDialog();
            }

            @Override
            protected Void doInBackground(String... paths) {
                for (String s : paths) {
                    compressPhoto(s);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dismissLoadingDialog();
                loadData(API.UPLOAD_NOTIFY, true);
            }
        }.execute(imagePath);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case UPLOAD_NOTIFY:
                param.addParam("fileUploads", fileUploads);
                break;
            case COACH_ENTERING_INFO_POST:
                param.addParam("name", name);
                param.addParam("birthday", birthday);
                param.addParam("drivingSchoolId", drivingSchoolId);
                param.addParam("gender", gender);
                param.addParam("certificateNum", certificateNum);
                param.addParam("idNum", idNum);
                param.addParam("drivingStartYear", drivingStartYear);
                param.addParam("idFileUploadId", idFileUploadId);
                param.addParam("certificateFileUploadId", certificateFileUploadId);
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        if (result != null) {
            switch (api) {
                case UPLOAD_NOTIFY:
                    // On success the returned files become uploadNotifies and
                    // uploadNextPhoto(false) continues the upload; onFinishUpload later reads the
                    // first entry's URL to show the image.
                    ResultGetUploadNotify resultGetUploadNotify = fromJson(result, ResultGetUploadNotify.class);
                    if (!resultGetUploadNotify.isSuccess()) {
                        showToast(resultGetUploadNotify.getFriendlyMessage());
                    } else {
                        uploadNotifies = resultGetUploadNotify.getData().getFiles();
                        uploadNextPhoto(false);
                    }
                    break;
                case COACH_ENTERING_INFO_POST:
                    Result resultPostData = fromJson(result, Result.class);
                    if (!resultPostData.isSuccess()) {
                        showToast(resultPostData.getFriendlyMessage());
                    } else {
                        // The event is posted before this screen finishes, so EventBus subscribers
                        // can react to the new submission.
                        EventBus.getDefault().post(new EnteringInfoEvent());
                        switchActivityAndFinish(EnteringInfoReviewingActivity.class, null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected int getMaxPhotoNum() {
        return 1;
    }

    @Override
    protected void onFinishUpload() {
        // An empty id list leaves both slots unchanged and skips clearTemp; otherwise the single
        // id fills the slot chosen by uploadType and the uploaded URL replaces the preview.
        if (fileUploadIds.size() != 0) {
            switch (uploadType) {
                case ID:
                    idFileUploadId = fileUploadIds.get(0);
                    ImageLoaderUtil.display(uploadNotifies.get(0).getUrl(), imgIdPhoto);
                    break;
                case COACH_LICENSE:
                    certificateFileUploadId = fileUploadIds.get(0);
                    ImageLoaderUtil.display(uploadNotifies.get(0).getUrl(), imgCertificatePhoto);
                    break;
                default:
                    break;
            }
            clearTemp();
        }
    }
}
