/*
 * Shows why a coach's or driving school's entering info was rejected and lets the user resubmit.
 * The intent extras may hold coach_entering_info or school_entering_info. When both are present,
 * the coach object decides both the reason shown and which settle screen retry opens.
 */
package com.vallazo.weclub.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallazo.weclub.R;
import com.vallazo.weclub.model.CoachEnteringInfo;
import com.vallazo.weclub.model.DrivingSchoolEnteringInfo;

/**
 * 已被驳回（入驻信息审核失败）
 */
public class EnteringInfoRefusedActivity extends DataLoadActivity implements View.OnClickListener {

    private TextView tvReason;

    private CoachEnteringInfo coachEnteringInfo;
    private DrivingSchoolEnteringInfo drivingSchoolEnteringInfo;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_entering_info_refused;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
    }

    //加载intent中传递的数据
    private void loadExtraData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            coachEnteringInfo = extras.getParcelable("coach_entering_info");
            // Either may be null. With neither present, the reason keeps its layout text and retry
            // does nothing.
            drivingSchoolEnteringInfo = extras.getParcelable("school_entering_info");
        }
    }

    //初始化控件
    private void initView() {
        tvReason = (TextView) findViewById(R.id.entering_info_refuse_tv_reason);
        if (coachEnteringInfo != null) {
            tvReason.setText(coachEnteringInfo.getRefusedReason());
        } else if (drivingSchoolEnteringInfo != null) {
            tvReason.setText(drivingSchoolEnteringInfo.getRefusedReason());
        }
    }

    //为控件添加事件监听
    private void setListener() {
        int[] viewIds = {
                R.id.entering_info_refuse_btn_back, R.id.entering_info_refuse_btn_try_again,
                R.id.entering_info_refuse_btn_back_2_index
        };
        for (int viewId : viewIds) {
            findViewById(viewId).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.entering_info_refuse_btn_back:
            // Both buttons do the same plain back navigation.
            case R.id.entering_info_refuse_btn_back_2_index:
                onBackPressed();
                break;
            case R.id.entering_info_refuse_btn_try_again:
                if (coachEnteringInfo != null) {
                    // Passes the whole original extras on, so the settle screen finds its object
                    // under the same key, and finishes this screen so back does not return here.
                    switchActivityAndFinish(CoachSettleActivity.class, getIntent().getExtras());
                } else if (drivingSchoolEnteringInfo != null) {
                    switchActivityAndFinish(DrivingSchoolSettleActivity.class, getIntent().getExtras());
                }
                break;
        }
    }

}
