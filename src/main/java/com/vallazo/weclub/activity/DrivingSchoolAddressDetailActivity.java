/*
 * Shows one driving-school address handed over by the list screen, lets the user edit its detailed
 * address and save it, or confirm and delete it. init reads the extras, fills the region label and
 * the input field, then wires the back, save and delete buttons. Save and delete both call
 * loadData with an API value. initParams adds the request fields for that API, and disposeResult
 * handles its response. After a successful update or removal, an AddressRefreshEvent is posted so
 * that EventBus subscribers reload, and the screen closes.
 */
package com.vallazo.weclub.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallazo.common.dialog.OnNewClickListener;
import com.vallazo.common.view.ClearEditText;
import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.dialog.CustomAlertDialog;
import com.vallazo.weclub.model.AddressRefreshEvent;
import com.vallazo.weclub.model.DrivingSchoolAddress;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.Result;

import de.greenrobot.event.EventBus;

/**
 * 驾校详细地点 界面
 */
public class DrivingSchoolAddressDetailActivity extends DataLoadActivity implements
        View.OnClickListener {

    private String region;
    /**
     * Parcelable address from the extras. Its id is sent with both the update and the remove
     * request. initView reads it without a null check, so the caller must always supply it.
     */
    private DrivingSchoolAddress drivingSchoolAddress;

    /**
     * Holds the text that initParams sends. It starts as the stored value, and checkBeforeSave
     * refreshes it from the input just before requesting the update.
     */
    private String detailedAddress;

    private TextView tvRegion;
    private ClearEditText cetDetailedAddress;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_driving_school_address_detail;
    }

    @Override
    protected void init() {
        // Order matters here: the extras must be read before initView uses region and the address.
        loadExtraData();
        initView();
        setListener();
    }

    /**
     * 加载传递的数据
     */
    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            region = bundle.getString("driving_school_region");
            drivingSchoolAddress = bundle.getParcelable("driving_school_address");
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        tvRegion = (TextView) findViewById(R.id.driving_school_address_detail_tv_region);
        tvRegion.setText(region);

        cetDetailedAddress = (ClearEditText) findViewById(R.id.driving_school_address_detail_et_detailed_address);
        // Needs the "driving_school_address" extra; without it, drivingSchoolAddress is still null
        // at this point.
        detailedAddress = drivingSchoolAddress.getDetailedAddress();
        cetDetailedAddress.setText(detailedAddress);
    }

    private void setListener() {
        int[] resIds = {R.id.driving_school_address_detail_btn_back,
                R.id.driving_school_address_detail_btn_save,
                R.id.driving_school_address_detail_btn_delete
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.driving_school_address_detail_btn_back:
                onBackPressed();
                break;
            case R.id.driving_school_address_detail_btn_save:
                checkBeforeSave();
                break;
            case R.id.driving_school_address_detail_btn_delete:
                showDeleteAddressDialog();
                break;
        }
    }

    /**
     * 保存前检查
     */
    private void checkBeforeSave() {
        // Re-read the field here, because detailedAddress otherwise still holds the text loaded in
        // initView. An empty entry only shows a toast and sends nothing.
        detailedAddress = cetDetailedAddress.getText().toString();
        if (TextUtils.isEmpty(detailedAddress)) {
            showToast("请输入驾校详细地址");
        } else {
            loadData(API.DRIVING_SCHOOL_ADMIN_UPDATE_ADDRESS, true);
        }
    }

    /**
     * 显示删除地址对话框
     */
    private void showDeleteAddressDialog() {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(this);
        customAlertDialog.setLeftButton(R.string.cancel);
        customAlertDialog.setRightButton(R.string.delete);

        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        textView.setText(R.string.confirm_delete_address);
        textView.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        customAlertDialog.addContentView(textView);
        // The left (cancel) button does nothing beyond what the dialog itself does; only the right
        // button sends the remove request.
        customAlertDialog.setOnNewClickListener(new OnNewClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                //执行删除
                loadData(API.DRIVING_SCHOOL_ADMIN_REMOVE_ADDRESS, true);
            }
        });
        customAlertDialog.show();
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case DRIVING_SCHOOL_ADMIN_UPDATE_ADDRESS:
                // Both requests identify the address by its id. The update also sends
                // detailedAddress as last read in checkBeforeSave.
                param.addParam("drivingSchoolAddressId", drivingSchoolAddress.getDrivingSchoolAddressId());
                param.addParam("detailedAddress", detailedAddress);
                break;
            case DRIVING_SCHOOL_ADMIN_REMOVE_ADDRESS:
                param.addParam("drivingSchoolAddressId", drivingSchoolAddress.getDrivingSchoolAddressId());
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String jsonData) {
        // A null response is ignored. Otherwise the server's friendly message is shown whether or
        // not the call succeeded, and only success triggers the refresh and closes the screen.
        if (jsonData != null) {
            switch (api) {
                case DRIVING_SCHOOL_ADMIN_UPDATE_ADDRESS:
                    Result resultUpdateAddress = fromJson(jsonData, Result.class);
                    showToast(resultUpdateAddress.getFriendlyMessage());
                    if (resultUpdateAddress.isSuccess()) {
                        //通知刷新
                        EventBus.getDefault().post(new AddressRefreshEvent());
                        // The event is posted before finishing, so the list screen, which stays
                        // registered on EventBus until it is destroyed, reloads while this one
                        // closes.
                        finish();
                    }
                    break;
                case DRIVING_SCHOOL_ADMIN_REMOVE_ADDRESS:
                    Result resultRemoveAddress = fromJson(jsonData, Result.class);
                    showToast(resultRemoveAddress.getFriendlyMessage());
                    if (resultRemoveAddress.isSuccess()) {
                        //通知刷新
                        EventBus.getDefault().post(new AddressRefreshEvent());
                        finish();
                    }
                    break;
            }
        }
    }
}
