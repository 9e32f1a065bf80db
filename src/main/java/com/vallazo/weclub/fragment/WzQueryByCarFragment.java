/*
 * Queries traffic violations by vehicle. The city comes back from WzRegionSelectActivity in
 * onActivityResult, which also sets the plate prefix and shows only the number fields that city
 * requires. The prefix can be changed with WzAbbrPickerPopup. The query button checks the city and
 * the plate before calling loadWzData(WZ_QUERY, true). initWzParams fills the request from wzCity
 * and the fields and passes it on through loadWzData(param). disposeWzResult opens
 * WzQueryResultActivity with the records, or shows the reason as a toast.
 */
package com.vallazo.weclub.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.activity.BindingCarListActivity;
import com.vallazo.weclub.activity.WzQueryResultActivity;
import com.vallazo.weclub.activity.WzRegionSelectActivity;
import com.vallazo.weclub.constants.RequestCode;
import com.vallazo.weclub.constants.WzAPI;
import com.vallazo.weclub.dialog.LicenseHelpDialog;
import com.vallazo.weclub.model.WzCity;
import com.vallazo.weclub.model.WzMParam;
import com.vallazo.weclub.result.WzResultQuery;
import com.vallazo.weclub.view.WzAbbrPickerPopup;

/**
 * 按车辆查询违章: 选城市后按城市的要求填写发动机号、车架号、证书编号, 查到的违章记录交给 WzQueryResultActivity
 */
public class WzQueryByCarFragment extends WzQueryDataLoadFragment implements View.OnClickListener,
        WzAbbrPickerPopup.OnAbbrPickListener {

    /**
     * 车牌号的省份简称
     */
    private static final String[] ABBRS = {"京", "津", "冀", "晋", "蒙", "辽", "吉", "黑", "沪", "苏", "浙", "皖",
            "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂", "琼", "渝", "川", "贵", "云", "藏", "陕", "甘", "青", "宁", "新"};

    /**
     * Assigned only from a SELECT_CITY result; it stays null until a city is picked, which the
     * query button checks.
     */
    private WzCity wzCity;

    private TextView tvCity;
    private TextView tvAbbr;
    private EditText etHphm;
    private EditText etEngineNo;
    private EditText etClassNo;
    private EditText etRegistNo;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_wz_query_by_car;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        tvCity = (TextView) findViewById(R.id.wz_query_tv_city);
        tvAbbr = (TextView) findViewById(R.id.wz_query_tv_abbr);
        etHphm = (EditText) findViewById(R.id.wz_query_et_hphm);
        etEngineNo = (EditText) findViewById(R.id.wz_query_et_engine_no);
        etClassNo = (EditText) findViewById(R.id.wz_query_et_class_no);
        etRegistNo = (EditText) findViewById(R.id.wz_query_et_regist_no);
    }

    private void setListener() {
        int[] ids = {R.id.wz_query_rl_select_city, R.id.wz_query_tv_abbr, R.id.wz_query_btn_help,
                R.id.wz_query_btn_query, R.id.wz_query_rl_binding_car};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wz_query_rl_select_city:
                switchActivityForResult(WzRegionSelectActivity.class, RequestCode.SELECT_CITY, null);
                break;
            case R.id.wz_query_tv_abbr:
                // The popup calls back onAbbrPick, and the chosen prefix replaces the one the city
                // set.
                new WzAbbrPickerPopup(mContext, ABBRS, this).showAtLocation(mContentView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.wz_query_btn_help:
                new LicenseHelpDialog(mContext).show();
                break;
            case R.id.wz_query_btn_query:
                // The city is checked before the plate; the engine, class and registration fields
                // are sent as typed.
                if (wzCity == null) {
                    showToast("请选择查询城市");
                } else if (TextUtils.isEmpty(etHphm.getText().toString().trim())) {
                    showToast("请输入车牌号码");
                } else {
                    loadWzData(WzAPI.WZ_QUERY, true);
                }
                break;
            case R.id.wz_query_rl_binding_car:
                switchActivity(BindingCarListActivity.class, null);
                break;
        }
    }

    @Override
    public void onAbbrPick(String abbr) {
        tvAbbr.setText(abbr);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection leaves the previous city and fields as they were.
        if (requestCode == RequestCode.SELECT_CITY && resultCode == Activity.RESULT_OK) {
            wzCity = data.getParcelableExtra("wz_city");
            tvCity.setText(wzCity.getCityName());
            // The city's prefix replaces any prefix picked before.
            tvAbbr.setText(wzCity.getAbbr());
            // 只显示所选城市要求的号码, 提示要输入完整号码还是后几位
            showNoInput(etEngineNo, wzCity.isEngineNoNecessary(), wzCity.hintEngineNo());
            showNoInput(etClassNo, wzCity.isClassNoNecessary(), wzCity.hintClassNo());
            showNoInput(etRegistNo, wzCity.isRegistNoNecessary(), wzCity.hintRegistNo());
        }
    }

    private void showNoInput(EditText etNo, boolean necessary, String hint) {
        // GONE removes the field from the layout instead of leaving a gap, and the hint is set
        // either way.
        etNo.setVisibility(necessary ? View.VISIBLE : View.GONE);
        etNo.setHint(hint);
    }

    @Override
    protected void initWzParams(WzMParam param) {
        switch (param.getApi()) {
            case WZ_QUERY:
                param.addParam("key", F.wzAppKey);
                param.addParam("city", wzCity.getCityCode());
                // The plate is the prefix plus the trimmed, upper-cased input; for example, input
                // " ab123 " becomes the prefix followed by AB123.
                param.addParam("hphm", tvAbbr.getText().toString() + etHphm.getText().toString().trim().toUpperCase());
                // 号牌种类 02: 小型汽车
                param.addParam("hpzl", "02");
                // 城市不要求的号码为 null, 不发送
                param.addParam("engineno", wzCity.isEngineNoNecessary() ? etEngineNo.getText().toString().trim() : null);
                param.addParam("classno", wzCity.isClassNoNecessary() ? etClassNo.getText().toString().trim() : null);
                param.addParam("registno", wzCity.isRegistNoNecessary() ? etRegistNo.getText().toString().trim() : null);
                break;
        }
        // Passes the param on to the loader for every api, not only WZ_QUERY.
        loadWzData(param);
    }

    @Override
    protected void disposeWzResult(WzAPI api, String resultJson) {
        // A null response is ignored.
        if (resultJson == null)
            return;
        switch (api) {
            case WZ_QUERY:
                WzResultQuery wzResultQuery = fromJson(resultJson, WzResultQuery.class);
                // On success the records go to the result activity under wz_records; on failure
                // the server's reason is shown as a toast and the form stays filled.
                if (wzResultQuery.isSuccess()) {
                    Bundle extras = new Bundle();
                    extras.putParcelableArrayList("wz_records", wzResultQuery.getResult().getLists());
                    switchActivity(WzQueryResultActivity.class, extras);
                } else {
                    showToast(wzResultQuery.getReason());
                }
                break;
        }
    }
}
