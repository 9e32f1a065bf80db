/*
 * Lets a driving school admin create a class with a name, price, training hours, summary and up to
 * nine photos. imagePathList holds the chosen photo paths plus an "image_add_url" entry. The add,
 * capture and delete paths re-append that entry at the end while there is room, and drop it when
 * the list is full or when a delete leaves it alone. Saving checks the text fields. With photos,
 * it compresses them on a background thread, requests UPLOAD_NOTIFY, hands the returned list to
 * the base class's uploadNextPhoto, and sends DRIVING_SCHOOL_ADMIN_ADD_CLASS from onFinishUpload.
 * Without photos, it sends the class at once. On success it posts ClassRefreshEvent and closes.
 */
package com.vallazo.weclub.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallazo.common.util.NumberParser;
import com.vallazo.common.view.NoScrollGridView;
import com.vallazo.common.view.alertview.AlertView;
import com.vallazo.common.view.alertview.OnItemClickListener;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.AddClassSelectPhotoAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.constants.RequestCode;
import com.vallazo.weclub.model.ClassRefreshEvent;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.ResultAddClass;
import com.vallazo.weclub.result.ResultGetUploadNotify;
import com.vallazo.weclub.view.TrainingTimePickerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾校添加班型界面
 */
public class DrivingSchoolAddClassActivity extends UploadPhotoBaseActivity implements View.OnClickListener, OnItemClickListener, AddClassSelectPhotoAdapter.OnSelectPhotoActionListener, TrainingTimePickerView.OnTrainingTimePickListener {

    /**
     * These values are captured in checkBeforeSave and read by initParams, so a request carries
     * them as of the last save click.
     */
    private String className;
    private int price;
    /**
     * Copied from the two labels that onTrainingTimePick fills; if either label is empty, saving
     * is blocked.
     */
    private String trainingFrom, trainingTo;
    private String summary;

    private EditText etClassName, etPrice, etSummary;
    private TextView tvTrainingFrom, tvTrainingTo;

    private NoScrollGridView photoGridView;
    /** 待选择照片数据结构 */
    private List<String> imagePathList;
    /** 用于显示选择照片的适配器 */
    private AddClassSelectPhotoAdapter photoAdapter;
    /** 训练时间选择对话框 */
    private TrainingTimePickerView trainingTimePickerView;
    /** 选择照片操作菜单 */
    private AlertView mPhotoMenuView;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_driving_school_add_class;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        etClassName = (EditText) findViewById(R.id.driving_school_add_class_et_class_name);
        etPrice = (EditText) findViewById(R.id.driving_school_add_class_et_class_price);
        tvTrainingFrom = (TextView) findViewById(R.id.driving_school_add_class_tv_training_from);
        tvTrainingTo = (TextView) findViewById(R.id.driving_school_add_class_tv_training_to);
        etSummary = (EditText) findViewById(R.id.driving_school_add_class_et_summary);

        imagePathList = new ArrayList<>();
        // The list starts with only the add entry, which addDrivingSchoolClass treats as having no
        // photos.
        imagePathList.add("image_add_url");
        photoGridView = (NoScrollGridView) findViewById(R.id.driving_school_add_class_photo_gridview);
        photoAdapter = new AddClassSelectPhotoAdapter(this, imagePathList);
        photoGridView.setAdapter(photoAdapter);

        // Item order matters: onItemClick maps index 0 to takePhoto and index 1 to selectPhoto.
        mPhotoMenuView = new AlertView(null, null, "取消", null,
                new String[]{"拍照", "从手机选择"}, this, AlertView.Style.ActionSheet, this);
        // Its pick callback fills the two training labels that checkBeforeSave reads.
        trainingTimePickerView = new TrainingTimePickerView(this, this);
    }

    /**
     * 设置点击监听器
     */
    private void setListener() {
        int[] resIds = {
                R.id.driving_school_add_class_btn_back,
                R.id.driving_school_add_class_btn_save,
                R.id.driving_school_add_class_ll_training_time
        };
        for (int id : resIds) findViewById(id).setOnClickListener(this);
        // 添加照片操作的监听
        photoAdapter.setOnSelectPhotoActionListener(this);
    }

    @Override
    public void onClick(View v) {
        if (getCurrentFocus() != null) hideSoftInput();
        switch (v.getId()) {
            case R.id.driving_school_add_class_btn_back:
                onBackPressed();
                break;
            case R.id.driving_school_add_class_btn_save:
                checkBeforeSave();
                break;
            case R.id.driving_school_add_class_ll_training_time:
                trainingTimePickerView.show();
                break;
            default:
                break;
        }
    }

    /**
     * 提交之前进行完整性检测
     */
    private void checkBeforeSave() {
        className = etClassName.getText().toString();
        String priceStr = etPrice.getText().toString();
        // Example: "1200" gives 1200. Text that parses to 0, such as "0", fails the
        // reasonable-price check below, while an empty field gets its own message first.
        price = NumberParser.parseInt(priceStr);
        trainingFrom = tvTrainingFrom.getText().toString();
        trainingTo = tvTrainingTo.getText().toString();
        summary = etSummary.getText().toString();
        // Checks run in this order and only the first failure is shown; the summary is required
        // but photos are not.
        if (TextUtils.isEmpty(className)) {
            showToast("请输入班型名称");
        } else if (TextUtils.isEmpty(priceStr)) {
            showToast("请输入班型价格");
        } else if (price == 0) {
            showToast("请输入合理的班型价格");
        } else if (TextUtils.isEmpty(trainingFrom) || TextUtils.isEmpty(trainingTo)) {
            showToast("请选择训练时间");
        } else if (TextUtils.isEmpty(summary)) {
            showToast("请输入班型简介");
        } else {
            // 如果存在图片，则先压缩处理
            addDrivingSchoolClass();
        }
    }

    /**
     * 新增班型
     * 如果存在照片，则先处理压缩再上传，否则直接提交
     */
    private void addDrivingSchoolClass() {
        // A list with a photo goes through compression, upload notify and upload, and onFinishUpload
        // then sends the class. The add placeholder, always last, is no photo.
        if (imagePathList.size() > 0 && !imagePathList.get(0).equals("image_add_url")) {
            processPhotosAndUpload();
        } else {
            // An empty list, left after deleting the last photo, also lands here.
            loadData(API.DRIVING_SCHOOL_ADMIN_ADD_CLASS, true);
        }
    }

    /**
     * 如果存在照片，则先压缩再上传
     */
    private void processPhotosAndUpload() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the main thread, so the loading dialog is up before
                // compression starts; onPostExecute dismisses it.
                showLoadingDialog();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the main thread and calls compressPhoto for every entry of
                // imagePathList, in list order.
                for (String filePath : imagePathList) compressPhoto(filePath);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dismissLoadingDialog();
                // Back on the main thread once compression ends; initParams attaches the base
                // class field fileUploads to this request.
                loadData(API.UPLOAD_NOTIFY, true);
            }
        }.execute();
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case UPLOAD_NOTIFY:
                // fileUploads and fileUploadIds are not declared in this class; they come from
                // UploadPhotoBaseActivity.
                param.addParam("fileUploads", fileUploads);
                break;
            case DRIVING_SCHOOL_ADMIN_ADD_CLASS:
                param.addParam("className", className);
                param.addParam("price", price);
                param.addParam("trainingFrom", trainingFrom);
                param.addParam("trainingTo", trainingTo);
                param.addParam("summary", summary);
                // The same class request is sent with or without photos; only this field depends
                // on the upload step.
                param.addParam("fileUploadIds", fileUploadIds);
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response != null) {
            switch (api) {
                case UPLOAD_NOTIFY:
                    ResultGetUploadNotify resultGetUploadNotify = fromJson(response, ResultGetUploadNotify.class);
                    if (resultGetUploadNotify.isSuccess()) {
                        // The returned file list is stored in the base class field uploadNotifies
                        // before uploadNextPhoto is called.
                        uploadNotifies = resultGetUploadNotify.getData().getFiles();
                        uploadNextPhoto(false);
                    } else {
                        // After a failed notify the class is not submitted; the toast shows the
                        // server message and the form stays as filled.
                        showToast(resultGetUploadNotify.getFriendlyMessage());
                    }
                    break;
                case DRIVING_SCHOOL_ADMIN_ADD_CLASS:
                    ResultAddClass resultAddClass = fromJson(response, ResultAddClass.class);
                    // The server message is shown in both outcomes; only success notifies
                    // listeners and closes the screen.
                    showToast(resultAddClass.getFriendlyMessage());
                    if (resultAddClass.isSuccess()) {
                        // 发送通知，刷新界面
                        EventBus.getDefault().post(new ClassRefreshEvent());
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open photo menu, then an open time picker, and leaves the screen
        // only when neither is showing.
        if (mPhotoMenuView != null && mPhotoMenuView.isShowing()) {
            mPhotoMenuView.dismiss();
        } else if (trainingTimePickerView != null && trainingTimePickerView.isShowing()) {
            trainingTimePickerView.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSelectPhotoDelete(int position) {
        // position indexes imagePathList directly, so the adapter's positions must follow the list
        // order.
        imagePathList.remove(position);
        // 如果列表中只剩下默认的添加按钮，则清空该项，否则在未达到最大照片添加限制的情况下，补上"添加"按钮
        if (imagePathList.size() == 1 && imagePathList.contains("image_add_url")) {
            imagePathList.remove("image_add_url");
        } else if (imagePathList.size() < getMaxPhotoNum() && !imagePathList.contains("image_add_url")) {
            imagePathList.add("image_add_url");
        }
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddPhoto() {
        mPhotoMenuView.show();
    }

    @Override
    public void onTrainingTimePick(String from, String to) {
        tvTrainingFrom.setText(from);
        tvTrainingTo.setText(to);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // For CAPTURE_PHOTO the image is taken from capturePhotoPath in the base class,
                // not from data.
                case RequestCode.CAPTURE_PHOTO:
                    addCapturePhoto();
                    break;
                case RequestCode.SELECT_PHOTO:
                    addSelectPhoto(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 添加拍照的图片
     */
    private void addCapturePhoto() {
        // Example: eight photos plus add; removing add and appending the new photo gives nine
        // entries, so add is not re-appended and the list is full.
        if (imagePathList.contains("image_add_url")) imagePathList.remove("image_add_url");
        imagePathList.add(capturePhotoPath);
        if (imagePathList.size() < getMaxPhotoNum() && !imagePathList.contains("image_add_url"))
            imagePathList.add("image_add_url");
        photoAdapter.notifyDataSetChanged();
    }


    /**
     * 处理选择图片返回的结果，过滤已经添加的图片
     *
     * @param data 返回的数据
     */
    private void addSelectPhoto(Intent data) {
        int code = data.getIntExtra("code", -1);
        // Only a result whose code extra is 100 is used; any other code, including the default -1,
        // changes nothing.
        if (code == 100) {
            if (imagePathList.contains("image_add_url")) imagePathList.remove("image_add_url");
            // 获取结果，并去除已经添加过的图片
            List<String> pathList = data.getStringArrayListExtra("path");
            boolean isAdd = false;
            // Paths already in the list are skipped; once nine photos are present, the toast is
            // shown and the remaining picks are dropped. Example: with seven photos, three new
            // picks add two, then stop with the toast.
            for (String path : pathList) {
                // 如果存在该路径，则跳过，读取下一条
                if (!imagePathList.contains(path)) {
                    if (imagePathList.size() == getMaxPhotoNum()) {
                        showToast("最多可添加" + getMaxPhotoNum() + "张图片");
                        break;
                    }
                    imagePathList.add(path);
                    isAdd = true;
                }
            }
            // 选择图片之后，可能存在选择图片，取消添加，即没有添加图片，而且没达到图片添加上限，需要补上添加按钮
            if (imagePathList.size() < getMaxPhotoNum() && !imagePathList.contains("image_add_url"))
                imagePathList.add("image_add_url");
            if (isAdd) photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Position -1 is ignored, and only items from the photo menu are handled.
        if (position != -1) {
            if (o == mPhotoMenuView) {
                switch (position) {
                    // 照相
                    case 0:
                        takePhoto();
                        break;
                    // 从相册中选择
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
    protected int getMaxPhotoNum() {
        // Caps photos at nine; the pick, capture and delete paths compare the list size with this
        // value to decide whether the add entry belongs at the end.
        return 9;
    }

    @Override
    protected void onFinishUpload() {
        // Sends the class request, whose initParams case includes fileUploadIds; this is the path
        // when photos were chosen, while addDrivingSchoolClass sends it directly otherwise.
        loadData(API.DRIVING_SCHOOL_ADMIN_ADD_CLASS, true);
    }
}
