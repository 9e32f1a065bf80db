/*
 * Detail screen that inflates activity_wz_query_detail and wires its single back button to
 * onBackPressed. setListener walks an array of view ids, so further buttons can share the same
 * onClick switch.
 */
package com.vallazo.weclub.activity;

import android.view.View;

import com.vallazo.weclub.R;

public class WzQueryDetailActivity extends DataLoadActivity implements View.OnClickListener {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_wz_query_detail;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {

    }

    private void setListener() {
        int[] resIds = new int[] {
                R.id.wz_query_detail_btn_back
        };
        for (int resId : resIds)
            findViewById(resId).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wz_query_detail_btn_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

}
