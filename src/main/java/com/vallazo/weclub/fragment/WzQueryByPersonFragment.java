package com.vallazo.weclub.fragment;

import android.view.View;
import android.widget.CompoundButton;

import com.vallazo.common.view.switchbutton.SwitchButton;
import com.vallazo.weclub.R;
import com.vallazo.weclub.activity.DriverListActivity;

/**
 * 个人查询Fragment
 */
public class WzQueryByPersonFragment extends DataLoadFragment
        implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    /**
     * Mirrors the remember switch and starts unchecked; it is written only by onCheckedChanged.
     */
    private boolean isRememberInfo=false;
    private SwitchButton rememberSb;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_wz_query_by_person;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        rememberSb= (SwitchButton) findViewById(R.id.wz_query_sb_remember_my_info);
    }

    private void setListener() {
        // Array form so more clickable rows can share this fragment as their listener.
        int[] ids={R.id.wz_query_rl_select_driver};
        for (int id:ids){
            findViewById(id).setOnClickListener(this);
        }

        rememberSb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.wz_query_rl_select_driver:
                // Opens the driver list to pick whose violations are queried.
                switchActivity(DriverListActivity.class,null);
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Replaced on every toggle, so it always holds the switch's latest state.
        this.isRememberInfo=isChecked;
    }
}
