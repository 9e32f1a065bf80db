/*
 * Shows the driver add confirmation layout and wires only its back button, which leaves through
 * onBackPressed.
 */
package com.vallazo.weclub.activity;

import android.view.View;

import com.vallazo.weclub.R;

public class DriverAddConfirmActivity extends DataLoadActivity implements View.OnClickListener {
    @Override
    protected int getLayoutResID() {
        return R.layout.activity_driver_add_confirm;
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
                R.id.driver_add_confirm_btn_back
        };
        // Every id in resIds gets this activity as its listener, so a new button needs an entry
        // here and a case in onClick.
        for (int id : resIds) findViewById(id).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.driver_add_confirm_btn_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
