/*
 * Shows the driver detail layout; its back button is the only wired control, and it calls
 * onBackPressed.
 */
package com.vallazo.weclub.activity;

import android.view.View;

import com.vallazo.weclub.R;

public class DriverDetailActivity extends DataLoadActivity implements View.OnClickListener {
    @Override
    protected int getLayoutResID() {
        return R.layout.activity_driver_detail;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
    }

    private void setListener() {
        int[] resIds = {
                R.id.driver_detail_btn_back
        };
        // Adding a button means listing its id in resIds and handling it in onClick; ids not
        // listed get no listener.
        for (int id : resIds) findViewById(id).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.driver_detail_btn_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
