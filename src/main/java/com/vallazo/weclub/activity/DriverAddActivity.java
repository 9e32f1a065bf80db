/*
 * Screen for adding a driver with two buttons. The layout comes from getLayoutResID, and init
 * wires both buttons to this activity's onClick, which either goes back or opens
 * DriverAddConfirmActivity.
 */
package com.vallazo.weclub.activity;

import android.view.View;

import com.vallazo.weclub.R;

/**
 * 添加驾驶员. Back goes through onBackPressed; next opens the confirm step.
 */
public class DriverAddActivity extends DataLoadActivity implements View.OnClickListener {
    @Override
    protected int getLayoutResID() {
        return R.layout.activity_driver_add;
    }

    @Override
    protected void init() {
        setListener();
    }

    private void setListener() {
        int[] resIds = {
                R.id.driver_add_btn_back,
                R.id.driver_add_btn_next
        };
        for (int id : resIds) findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.driver_add_btn_back:
                onBackPressed();
                break;
            case R.id.driver_add_btn_next:
                // The null second argument means this screen hands no data of its own to the
                // confirm step.
                switchActivity(DriverAddConfirmActivity.class, null);
                break;
            default:
                break;
        }
    }
}
