/*
 * Shows a list screen with a back button and an add button. setListener registers this activity
 * for both ids, and onClick either leaves through onBackPressed or opens BindingCarAddActivity via
 * switchActivity.
 */
package com.vallazo.weclub.activity;

import android.view.View;

import com.vallazo.weclub.R;

public class BindingCarListActivity extends DataLoadActivity implements View.OnClickListener {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_binding_car_list;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    /**
     * Left empty, so all setup for this screen happens in setListener.
     */
    private void initView() {

    }

    private void setListener() {
        int[] resIds = {R.id.binding_car_list_btn_back, R.id.binding_car_list_btn_add};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.binding_car_list_btn_back:
                onBackPressed();
                break;
            case R.id.binding_car_list_btn_add:
                switchActivity(BindingCarAddActivity.class, null);
                break;
        }
    }
}
