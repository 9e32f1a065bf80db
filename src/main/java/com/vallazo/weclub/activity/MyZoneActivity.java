/*
 * Hosts a MineFragment in the activity_my_zone layout and routes its back button to normal back
 * navigation.
 */
package com.vallazo.weclub.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.vallazo.weclub.R;
import com.vallazo.weclub.fragment.MineFragment;

/**
 * 我的空间
 */
public class MyZoneActivity extends DataLoadActivity implements View.OnClickListener {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_my_zone;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace leaves only this fragment in the content frame.
        ft.replace(R.id.mine_content_frame, new MineFragment()).commit();
    }

    private void setListener() {
        // The only clickable id; onClick sends it to onBackPressed.
        int[] resIds = {R.id.mine_btn_back};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_btn_back:
                onBackPressed();
                break;
        }
    }
}
