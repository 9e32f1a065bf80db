/*
 * Shows an about screen that puts F.VERSION_NAME into a text view and returns to the previous
 * screen when its back button is tapped. init runs initView and then setListener, and both look up
 * views in the layout named by getLayoutResID.
 */
package com.vallazo.weclub.activity;

import android.view.View;
import android.widget.TextView;

import com.vallazo.weclub.F;
import com.vallazo.weclub.R;

public class AboutActivity extends DataLoadActivity implements View.OnClickListener {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_about;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private TextView tvVersionName;

    private void initView() {
        tvVersionName = (TextView) findViewById(R.id.about_tv_version_name);
        tvVersionName.setText(F.VERSION_NAME);
    }

    private void setListener() {
        int[] resIds = {R.id.about_btn_back};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Any id other than the back button falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.about_btn_back:
                onBackPressed();
                break;
        }
    }
}
