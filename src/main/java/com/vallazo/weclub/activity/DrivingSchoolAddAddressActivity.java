/*
 * Lets a driving school admin save a new address: the region arrives from the previous screen and
 * is only displayed, while the admin types the detailed address. Save checks that text and sends
 * it with DRIVING_SCHOOL_ADMIN_ADD_ADDRESS. On success it posts AddressRefreshEvent and closes.
 * detailedAddress is written in checkBeforeSave and read in initParams, so it holds the value from
 * the last save click.
 */
package com.vallazo.weclub.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.AddressRefreshEvent;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.ResultAddAddress;

import de.greenrobot.event.EventBus;

/**
 * 驾校管理员添加地址界面
 */
public class DrivingSchoolAddAddressActivity extends DataLoadActivity implements View.OnClickListener {

    /** 驾校所在地区 */
    private String region;
    /**
     * Captured on each save click and read by initParams; the region is not part of the request.
     */
    private String detailedAddress;

    private TextView tvRegion;
    private EditText etDetailedAddress;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_driving_school_add_address;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
    }

    /**
     * 加载上一页传入的数据
     */
    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // This is the only place region is set; if the extra is missing, region is null.
            region = bundle.getString("driving_school_region");
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        tvRegion = (TextView) findViewById(R.id.driving_school_add_address_tv_region);
        // initView must run after loadExtraData, because it shows the region read there.
        tvRegion.setText(region);
        etDetailedAddress = (EditText) findViewById(R.id.driving_school_add_address_et_detailed_address);
    }

    /**
     * 设置点击监听器
     */
    private void setListener() {
        int[] resIds = {
                R.id.driving_school_add_address_btn_back,
                R.id.driving_school_add_address_btn_save
        };
        for (int id : resIds) findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard only when a view has focus, before back or save runs.
        if (getCurrentFocus() != null) hideSoftInput();
        switch (v.getId()) {
            case R.id.driving_school_add_address_btn_back:
                onBackPressed();
                break;
            case R.id.driving_school_add_address_btn_save:
                checkBeforeSave();
                break;
            default:
                break;
        }
    }

    /**
     * 提交之前进行详细地址是否为空检测
     */
    private void checkBeforeSave() {
        detailedAddress = etDetailedAddress.getText().toString();
        // Only an empty string is rejected; text made of spaces passes and is sent as typed.
        if (TextUtils.isEmpty(detailedAddress)) {
            showToast("请输入驾校详细地址");
        } else {
            loadData(API.DRIVING_SCHOOL_ADMIN_ADD_ADDRESS, true);
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case DRIVING_SCHOOL_ADMIN_ADD_ADDRESS:
                param.addParam("detailedAddress", detailedAddress);
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response != null) {
            switch (api) {
                case DRIVING_SCHOOL_ADMIN_ADD_ADDRESS:
                    ResultAddAddress resultAddAddress = fromJson(response, ResultAddAddress.class);
                    // The server message is shown in both outcomes; on failure the screen stays
                    // open so the admin can edit and retry.
                    showToast(resultAddAddress.getFriendlyMessage());
                    if (resultAddAddress.isSuccess()) {
                        // 发送通知，刷新界面
                        EventBus.getDefault().post(new AddressRefreshEvent());
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
