/*
 * Switches one content frame between two violation-query fragments with a radio group. The by-car
 * fragment is added at start. Each switch hides the current fragment and either adds the target or
 * shows it again, so both instances and their state stay alive. currentFragment tracks which one
 * is visible.
 */
package com.vallazo.weclub.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.vallazo.weclub.R;
import com.vallazo.weclub.fragment.WzQueryByCarFragment;
import com.vallazo.weclub.fragment.WzQueryByPersonFragment;

public class WzQueryActivity extends DataLoadActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup categoryRg;
    private WzQueryByCarFragment wzQueryByCarFragment;
    private WzQueryByPersonFragment wzQueryByPersonFragment;
    private Fragment currentFragment;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_wz_query;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        categoryRg = (RadioGroup) findViewById(R.id.wz_query_rg_categery);
        wzQueryByCarFragment = new WzQueryByCarFragment();
        wzQueryByPersonFragment = new WzQueryByPersonFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The by-car fragment is shown first and recorded as current, so the first switch has a
        // fragment to hide.
        transaction.add(R.id.wz_query_content_frame, wzQueryByCarFragment).commit();
        currentFragment = wzQueryByCarFragment;
    }

    private void setListener() {
        int[] btnIds = {R.id.wz_query_btn_back};
        for (int id : btnIds) {
            findViewById(id).setOnClickListener(this);
        }
        categoryRg.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wz_query_btn_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.wz_query_rb_by_car:
                switchContent(wzQueryByCarFragment);
                break;
            case R.id.wz_query_rb_by_person:
                switchContent(wzQueryByPersonFragment);
                break;
        }
    }

    private void switchContent(Fragment to) {
        // Does nothing when either fragment is null or the target is already showing.
        if (currentFragment != null && to != null && currentFragment != to) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                // commitAllowingStateLoss lets the switch go through even after the activity state
                // is saved; the switch may then be missing when that state is restored.
                transaction.hide(currentFragment).add(R.id.wz_query_content_frame, to).commitAllowingStateLoss();
            } else {
                transaction.hide(currentFragment).show(to).commitAllowingStateLoss();
            }
            currentFragment = to;
        }
    }
}
