/*
 * Shows one student's join request, passed in as a parcelable extra, and lets the coach approve or
 * refuse it. Both buttons make the same audit API call. The button first records the decision in
 * isApproved, initParams then sends it with the student's user id, and disposeResult shows the
 * server's message. On success an event is posted on the default EventBus and the screen closes.
 */
package com.vallazo.weclub.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.Student;
import com.vallazo.weclub.model.StudentRefreshEvent;
import com.vallazo.weclub.result.Result;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

public class StudentReqDetailActivity extends DataLoadActivity implements View.OnClickListener{

    private DisplayImageOptions photoOptions;
    /**
     * Set only from the "student" extra. It stays null when the intent has no extras, and then the
     * detail fields keep their layout defaults.
     */
    private Student student;
    /**
     * Decision of the last button pressed. It must be written before loadData so that initParams
     * reads the matching value.
     */
    private boolean isApproved;

    private CustomShapeImageView imgAvatar;
    private TextView tvName;
    private TextView tvIdNum;
    private TextView tvPhone;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_student_req_detail;
    }

    @Override
    protected void init() {
        // Extras are read first because initView fills the text fields from student.
        loadExtraData();
        initView();
        setListener();
    }

    private void loadExtraData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            student = extras.getParcelable("student");
    }

    private void initView() {
        //初始化图片加载器
        photoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_avatar_default)
                .showImageForEmptyUri(R.mipmap.ic_avatar_default)
                .showImageOnFail(R.mipmap.ic_avatar_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        imgAvatar = (CustomShapeImageView) findViewById(R.id.student_req_detail_img_avatar);
        tvName = (TextView) findViewById(R.id.student_req_detail_tv_name);
        tvIdNum = (TextView) findViewById(R.id.student_req_detail_tv_id_num);
        tvPhone = (TextView) findViewById(R.id.student_req_detail_tv_phone);

        if (student != null){
            ImageLoaderUtil.display(student.getAvatar(),imgAvatar,photoOptions);
            tvName.setText(student.getName());
            tvIdNum.setText(student.getIdNum());
            tvPhone.setText(student.getContactPhone());
        }
    }

    private void setListener() {
        int[] idArray = {
                R.id.student_req_detail_btn_back,
                R.id.student_req_detail_btn_refuse,
                R.id.student_req_detail_btn_agree,
        };
        // Each listed id must exist in the inflated layout, since setOnClickListener is called on
        // the findViewById result directly.
        for (int id:idArray){
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.student_req_detail_btn_back:
                onBackPressed();
                break;
           case R.id.student_req_detail_btn_refuse:
               isApproved = false;
               // Refuse and agree share one API, and only isApproved tells the two requests apart.
               loadData(API.CAR_APPT_COACH_AUDIT_STUDENT,true);
                break;
            case R.id.student_req_detail_btn_agree:
                isApproved = true;
                loadData(API.CAR_APPT_COACH_AUDIT_STUDENT,true);
                break;
        }
    }

    @Override
    protected void initParams(MParam mParam) {
        switch (mParam.getApi()){
            case CAR_APPT_COACH_AUDIT_STUDENT:
                // isApproved is sent as the boolean held when the request parameters are built.
                mParam.addParam("studentUserId",student.getUserId());
                mParam.addParam("isApproved",isApproved);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String resultJson) {
        // A null reply is ignored, so no toast appears and the screen stays open.
        if (resultJson != null){
            switch (api){
                case CAR_APPT_COACH_AUDIT_STUDENT:
                    Result result = fromJson(resultJson,Result.class);
                    showToast(result.getFriendlyMessage());
                    if (result.isSuccess()){
                       // Posted before finish() with a new, argument-less StudentRefreshEvent, so
                       // any subscriber to that type is told that the audit succeeded.
                       EventBus.getDefault().post(new StudentRefreshEvent());
                        finish();
                    }
                    break;
            }
        }
    }
}
