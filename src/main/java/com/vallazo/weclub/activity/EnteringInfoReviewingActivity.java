/*
 * Displays a static under-review screen whose two buttons both navigate back; it reads no extras
 * and makes no request.
 */
package com.vallazo.weclub.activity;

import android.view.View;

import com.vallazo.weclub.R;

/**
 * 待审核（入驻信息审核中）
 */

public class EnteringInfoReviewingActivity extends DataLoadActivity implements View.OnClickListener {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_entering_info_reviewing;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    //初始化控件
    private void initView() {

    }

    //为控件添加事件监听
    private void setListener() {
        int[] viewIds = {
                R.id.entering_info_reviewing_btn_back, R.id.entering_info_reviewing_btn_back_2_index
        };
        // Both ids must exist in the layout, or findViewById returns null and the call fails.
        for (int viewId : viewIds) {
            findViewById(viewId).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.entering_info_reviewing_btn_back:
            case R.id.entering_info_reviewing_btn_back_2_index:
                onBackPressed();
                break;
        }
    }

}
