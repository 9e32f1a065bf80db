/*
 * Collects the three certificate photos a driving-school application needs and submits them with
 * the basic details passed in through extras. Each upload button records the target slot in
 * uploadType and opens a take-or-choose action sheet. The chosen file is compressed off the main
 * thread, UPLOAD_NOTIFY is then requested, and its response goes to uploadNextPhoto;
 * onFinishUpload stores the first returned id in the slot uploadType names and shows its image.
 * Submission is sent only once all three ids are set, whether from a new upload or from an earlier
 * submission passed in. On success it posts EnteringInfoEvent and replaces itself with the
 * reviewing screen.
 */
package com.vallazo.weclub.activity;

import android.app.Activity;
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
import com.vallazo.weclub.model.DrivingSchoolEnteringInfo;
import com.vallazo.weclub.model.EnteringInfoEvent;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.Photo;
import com.vallazo.weclub.result.Result;
import com.vallazo.weclub.result.ResultGetUploadNotify;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 驾校认证资料上传 界面
 */
public class DrivingSchoolCertificateUploadActivity extends UploadPhotoBaseActivity implements
        View.OnClickListener, OnItemClickListener {

    /**
     * There is one value per certificate photo. The tapped button sets it, and onFinishUpload
     * reads it to decide which id and image to fill.
     */
    public enum UploadType {
        CONTACT_ID,
        BUSINESS_LICENSE,
        TRAIN_LICENSE
    }

    //上传图片的类型
    private UploadType uploadType;
    /**
     * Earlier submission, if one was passed in. When present, initView fills the three ids and
     * images from it, so resubmitting needs no new uploads.
     */
    private DrivingSchoolEnteringInfo drivingSchoolEnteringInfo;

    private ImageView imgContactIdPhoto;
    private ImageView imgBusinessLicensePhoto;
    private ImageView imgTrainLicensePhoto;

    private AlertView mPhotoMenuView;

    //驾校基本信息字段
    private String schoolName;
    /**
     * These basic-info fields are copied from the extras and sent unchanged in the submit request;
     * this screen does not check them.
     */
    private String provinceName;
    private String cityName;
    private String detailedAddress;
    private String legalPerson;
    private String contactName;
    private String contactPhone;
    private String contactIdNum;
    private String businessLicenseNum;
    private String trainLicenseNum;

    /**
     * Each id is null until it is filled from an earlier submission or a finished upload.
     * checkBeforeSubmit treats null as a missing photo.
     */
    private String contactIdFileUploadId;//联系人身份证图片Id
    private String businessLicenseFileUploadId;//营业执照图片Id
    private String trainLicenseFileUploadId;//培训资格证图片Id

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_driving_school_certificate_upload;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
    }

    /**
     * 加载传递参数
     */
    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            schoolName = bundle.getString("school_name");
            provinceName = bundle.getString("school_province");
            cityName = bundle.getString("school_city");
            detailedAddress = bundle.getString("school_detailed_address");
            legalPerson = bundle.getString("school_legal_person");
            contactName = bundle.getString("school_contact_name");
            contactPhone = bundle.getString("school_contact_phone");

            contactIdNum = bundle.getString("school_contact_id_num");
            businessLicenseNum = bundle.getString("school_business_license_num");
            trainLicenseNum = bundle.getString("school_train_license_num");

            drivingSchoolEnteringInfo = bundle.getParcelable("school_entering_info");
        }
    }

    private void initView() {
        imgContactIdPhoto = (ImageView) findViewById(R.id.driving_school_certificate_upload_img_contact_id);
        imgBusinessLicensePhoto = (ImageView) findViewById(R.id.driving_school_certificate_upload_img_business_license);
        imgTrainLicensePhoto = (ImageView) findViewById(R.id.driving_school_certificate_upload_img_train_license);

        // Action sheet with a cancel button and two items. Index 0 takes a photo and index 1 picks
        // one, matching the cases in onItemClick.
        mPhotoMenuView = new AlertView(null, null, "取消", null,
                new String[]{"拍照", "从手机选择"}, this, AlertView.Style.ActionSheet, this);

        //驾校已提交照片回填
        if (drivingSchoolEnteringInfo != null) {
            // When entering info is present, all three photos are read and dereferenced without
            // checks, so each must be set.
            Photo contactIdImg = drivingSchoolEnteringInfo.getContactIdImg();
            contactIdFileUploadId = contactIdImg.getFileUploadId();
            ImageLoaderUtil.display(contactIdImg.getUrl(), imgContactIdPhoto);

            Photo businessLicenseImg = drivingSchoolEnteringInfo.getBusinessLicenseImg();
            businessLicenseFileUploadId = businessLicenseImg.getFileUploadId();
            ImageLoaderUtil.display(businessLicenseImg.getUrl(), imgBusinessLicensePhoto);

            Photo trainLicenseImg = drivingSchoolEnteringInfo.getTrainLicenseImg();
            trainLicenseFileUploadId = trainLicenseImg.getFileUploadId();
            ImageLoaderUtil.display(trainLicenseImg.getUrl(), imgTrainLicensePhoto);
        }
    }

    private void setListener() {
        int[] resIds = {R.id.driving_school_certificate_upload_btn_back,
                R.id.driving_school_certificate_upload_btn_upload_train_license,
                R.id.driving_school_certificate_upload_btn_upload_business_license,
                R.id.driving_school_certificate_upload_btn_upload_contact_id,
                R.id.driving_school_certificate_upload_btn_submit
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.driving_school_certificate_upload_btn_back:
                onBackPressed();
                break;
            case R.id.driving_school_certificate_upload_btn_upload_train_license:
                // The slot chosen here is what onFinishUpload fills later, so uploadType must not
                // change until that upload completes.
                uploadType = UploadType.TRAIN_LICENSE;
                mPhotoMenuView.show();
                break;
            case R.id.driving_school_certificate_upload_btn_upload_business_license:
                uploadType = UploadType.BUSINESS_LICENSE;
                mPhotoMenuView.show();
                break;
            case R.id.driving_school_certificate_upload_btn_upload_contact_id:
                uploadType = UploadType.CONTACT_ID;
                mPhotoMenuView.show();
                break;
            case R.id.driving_school_certificate_upload_btn_submit:
                checkBeforeSubmit();
                break;
        }
    }

    /**
     * 提交前检查
     */
    private void checkBeforeSubmit() {
        // Checks run in the order training licence, business licence, contact ID, and only the
        // first missing photo is reported per tap.
        if (trainLicenseFileUploadId == null) {
            showToast("请上传机动车驾驶培训许可证");
        } else if (businessLicenseFileUploadId == null) {
            showToast("请上传从业资格证");
        } else if (contactIdFileUploadId == null) {
            showToast("请上传联系人身份证");
        } else {
            loadData(API.DRIVING_SCHOOL_ENTERING_INFO_POST, true);
        }
    }

    @Override
    public void onItemClick(Object o, int position) {
        //-1为取消
        if (position != -1) {
            // Only the photo menu is handled, and any position other than 0 or 1 does nothing.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick or capture starts no upload.
        if (resultCode == Activity.RESULT_OK) {
            //处理拍照或选择照片的逻辑,并上传云处理图片
            switch (requestCode) {
                case RequestCode.CAPTURE_PHOTO: //拍照
                    // The capture result intent is not read; the path comes from the inherited
                    // capturePhotoPath field.
                    processPhotosAndUpload(capturePhotoPath);
                    break;
                case RequestCode.SELECT_PHOTO: //选择照片
                    addSelectPhoto(data);
                    break;
            }
        }
    }

    /**
     * 选择照片回调处理
     *
     * @param data 选择结果
     */
    private void addSelectPhoto(Intent data) {
        // Only code 100 means selection finished. Any other code, including the -1 default when
        // the extra is absent, is ignored.
        int code = data.getIntExtra("code", -1);
        if (code == 100) {//选择照片结束
            // Only the first path is used, matching the one-photo limit set by getMaxPhotoNum.
            List<String> filePaths = data.getStringArrayListExtra("path");
            //需要上传的图片地址
            processPhotosAndUpload(filePaths.get(0));
        }
    }

    /**
     * 压缩处理图片并上传
     *
     * @param paths 需要上传的文件本地路径
     */
    private void processPhotosAndUpload(String... paths) {
        // onPreExecute and onPostExecute run on the main thread and doInBackground runs off it.
        // The dialog and the loadData call therefore stay on the UI thread while compression runs
        // in the background.
        new AsyncTask<String, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadingDialog();
            }

            @Override
            protected Void doInBackground(String... filePaths) {
                for (String filePath : filePaths) {
                    // Every path is compressed in turn before any upload request is made.
                    compressPhoto(filePath);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The loading dialog covers only compression; UPLOAD_NOTIFY is requested after it
                // is dismissed.
                dismissLoadingDialog();
                //压缩图片结束,可以请求图片处理接口了
                loadData(API.UPLOAD_NOTIFY, true);
            }
        }.execute(paths);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case UPLOAD_NOTIFY:
                // fileUploads is an inherited field, sent whole with the upload notify request.
                param.addParam("fileUploads", fileUploads);
                break;
            case DRIVING_SCHOOL_ENTERING_INFO_POST:
                // Sends the basic details from the extras unchanged, plus the three upload ids.
                // The ids are non-null here because checkBeforeSubmit is the only caller of this
                // request.
                param.addParam("schoolName", schoolName);
                param.addParam("province", provinceName);
                param.addParam("city", cityName);
                param.addParam("legalPerson", legalPerson);
                param.addParam("contactName", contactName);
                param.addParam("contactPhone", contactPhone);
                param.addParam("contactIdNum", contactIdNum);
                param.addParam("businessLicenseNum", businessLicenseNum);
                param.addParam("trainLicenseNum", trainLicenseNum);
                param.addParam("contactIdFileUploadId", contactIdFileUploadId);
                param.addParam("businessLicenseFileUploadId", businessLicenseFileUploadId);
                param.addParam("trainLicenseFileUploadId", trainLicenseFileUploadId);
                param.addParam("detailedAddress", detailedAddress);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String jsonData) {
        // A null response is dropped without any message.
        if (jsonData != null) {
            switch (api) {
                case UPLOAD_NOTIFY:
                    ResultGetUploadNotify result = fromJson(jsonData, ResultGetUploadNotify.class);
                    if (result.isSuccess()) {
                        // The returned file list is stored in the inherited uploadNotifies before
                        // uploadNextPhoto(false). onFinishUpload later takes the image URL from
                        // its first entry.
                        uploadNotifies = result.getData().getFiles();
                        uploadNextPhoto(false);
                    } else {
                        showToast(result.getFriendlyMessage());
                    }
                    break;
                case DRIVING_SCHOOL_ENTERING_INFO_POST:
                    Result schoolInfoRsp = fromJson(jsonData,
                            Result.class);
                    if (schoolInfoRsp.isSuccess()) {
                        //通知入驻信息更新
                        EventBus.getDefault().post(new EnteringInfoEvent());
                        // The event is posted before leaving. This screen then closes in favour of
                        // the reviewing screen, with no extras.
                        switchActivityAndFinish(EnteringInfoReviewingActivity.class, null);
                    } else {
                        showToast(schoolInfoRsp.getFriendlyMessage());
                    }
                    break;
            }
        }
    }

    @Override
    protected int getMaxPhotoNum() {
        // Each slot holds one picture, which is why only the first selected path and index 0 of
        // the upload results are used.
        return 1;//允许选择1张照片
    }

    @Override
    protected void onFinishUpload() {
        // An empty id list leaves every slot unchanged and skips clearTemp. Otherwise index 0 of
        // both fileUploadIds and uploadNotifies goes to the slot uploadType names, and then
        // temporary upload state is cleared.
        if (fileUploadIds.size() != 0) {
            switch (uploadType) {
                case CONTACT_ID:
                    contactIdFileUploadId = fileUploadIds.get(0);
                    ImageLoaderUtil.display(uploadNotifies.get(0).getUrl(), imgContactIdPhoto);
                    break;
                case BUSINESS_LICENSE:
                    businessLicenseFileUploadId = fileUploadIds.get(0);
                    ImageLoaderUtil.display(uploadNotifies.get(0).getUrl(), imgBusinessLicensePhoto);
                    break;
                case TRAIN_LICENSE:
                    trainLicenseFileUploadId = fileUploadIds.get(0);
                    ImageLoaderUtil.display(uploadNotifies.get(0).getUrl(), imgTrainLicensePhoto);
                    break;
            }
            clearTemp();
        }
    }
}
