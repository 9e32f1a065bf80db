/*
 * Shows an edit screen whose only wired control is a back button. init calls an empty initView and
 * then setListener, which registers this activity as click listener, and onClick maps the back id
 * to onBackPressed.
 */
package com.vallazo.weclub.activity;

import android.view.View;

import com.vallazo.weclub.R;

public class BindingCarEditActivity extends DataLoadActivity implements View.OnClickListener {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_binding_car_edit;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {

    }

    private void setListener() {
        int[] resIds = {R.id.binding_car_edit_btn_back};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.binding_car_edit_btn_back:
                onBackPressed();
                break;
        }
    }
}
