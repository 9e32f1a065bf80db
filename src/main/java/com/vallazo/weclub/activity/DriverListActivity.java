/*
 * Shows the driver list layout with two wired buttons: back calls onBackPressed and add opens
 * DriverAddActivity.
 */
package com.vallazo.weclub.activity;

import android.view.View;

import com.vallazo.weclub.R;

public class DriverListActivity extends DataLoadActivity implements View.OnClickListener {
    @Override
    protected int getLayoutResID() {
        return R.layout.activity_driver_list;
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
                R.id.driver_list_btn_back,
                R.id.driver_list_btn_add,
        };
        // The trailing comma in the array literal is legal Java and adds no element, so exactly
        // two listeners are set.
        for (int id : resIds) findViewById(id).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.driver_list_btn_back:
                onBackPressed();
                break;
            case R.id.driver_list_btn_add:
                // Opens the add screen with null as the second argument, so nothing from this list
                // is handed over.
                switchActivity(DriverAddActivity.class, null);
                break;
            default:
                break;
        }
    }
}
