/*
 * Lets a student link their account to a driving school by picking a region, then a school in that
 * region, then entering a student number and password. The region comes back from
 * RegionSelectActivity through onActivityResult. The school list is fetched with
 * DRIVING_SCHOOL_OPTIONS and shown in DrivingSchoolPickerView, whose pick callback stores the
 * choice. provinceName, cityName, selectDrivingSchool, studentNo and password are shared state:
 * the click handlers and checks write them, and initParams reads them when it builds each request.
 * A successful bind posts an EventBus event that depends on the entry flow, then closes the
 * screen.
 */
package com.vallazo.weclub.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.constants.RequestCode;
import com.vallazo.weclub.model.DrivingSchool;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.SettleEvent;
import com.vallazo.weclub.model.VideoTeachingEvent;
import com.vallazo.weclub.result.Result;
import com.vallazo.weclub.result.ResultGetDrivingSchools;
import com.vallazo.weclub.view.DrivingSchoolPickerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 学员挂靠驾校界面
 */
public class DfssStudentSettleActivity extends DataLoadActivity implements View.OnClickListener, DrivingSchoolPickerView.OnDrivingSchoolPickListener {

    /** 是否来自预约约车 */
    private boolean isSettleFromAppt;
    /** 驾校绑定流程入口类型 */
    private int bindScenario;

    /**
     * Set only from the region picker result; both must be non-empty before schools can be listed
     * or the bind can be submitted.
     */
    private String provinceName, cityName;
    /**
     * Copied from the inputs in checkBeforeSettle, so the request carries the text as it was when
     * the settle button was pressed.
     */
    private String studentNo, password;
    /**
     * Null until the picker calls onDrivingSchoolPick, and reset to null whenever the region
     * changes.
     */
    private DrivingSchool selectDrivingSchool;

    private TextView tvRegion, tvDrivingSchool;
    private EditText etStudentNo, etPassword;

    /**
     * Created once in initView with this activity as both context and pick listener; its list is
     * replaced on each successful school fetch.
     */
    private DrivingSchoolPickerView mDrivingSchoolPickerView;


    @Override
    protected int getLayoutResID() {
        return R.layout.activity_dfss_student_settle;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
    }

    /**
     * 加载页面传递的数据
     */
    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, isSettleFromAppt stays false and bindScenario stays 0; Bundle.getInt
        // also returns 0 when the key is missing.
        if (bundle != null) {
            isSettleFromAppt = bundle.getBoolean("settle_from_appt", false);
            bindScenario = bundle.getInt("bind_scenario");
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        tvRegion = (TextView) findViewById(R.id.dfss_student_settle_tv_region);
        tvDrivingSchool = (TextView) findViewById(R.id.dfss_student_settle_tv_driving_school);
        etStudentNo = (EditText) findViewById(R.id.dfss_student_settle_et_student_no);
        etPassword = (EditText) findViewById(R.id.dfss_student_settle_et_password);
        mDrivingSchoolPickerView = new DrivingSchoolPickerView(this, this);
    }

    /**
     * 设置点击监听器
     */
    private void setListener() {
        int[] resIds = {
                R.id.dfss_student_settle_btn_back,
                R.id.dfss_student_settle_rl_region,
                R.id.dfss_student_settle_rl_driving_school,
                R.id.dfss_student_settle_btn_settle
        };
        // Each id listed here needs a matching case in onClick, otherwise the click falls to
        // default and does nothing.
        for (int id : resIds) findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closes the soft keyboard only when some view holds focus, before any of the actions
        // below run.
        if (getCurrentFocus() != null) hideSoftInput();
        switch (v.getId()) {
            case R.id.dfss_student_settle_btn_back:
                onBackPressed();
                break;
            case R.id.dfss_student_settle_rl_region:
                switchActivityForResult(RegionSelectActivity.class, RequestCode.SELECT_CITY, null);
                break;
            case R.id.dfss_student_settle_rl_driving_school:
                // The school list request sends province and city, so both must be chosen first.
                if (TextUtils.isEmpty(provinceName) || TextUtils.isEmpty(cityName)) {
                    showToast("请先选择地区");
                } else {
                    loadData(API.DRIVING_SCHOOL_OPTIONS, true);
                }
                break;
            case R.id.dfss_student_settle_btn_settle:
                checkBeforeSettle();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, which leaves the previous region and school in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RequestCode.SELECT_CITY:
                    // 获取选择的地区名称
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        provinceName = bundle.getString("province_name");
                        cityName = bundle.getString("city_name");
                        // Shows one name when province and city are equal: province "X" with city
                        // "X" gives "X", while "X" with "Y" gives "X Y".
                        String region = provinceName + (provinceName.equals(cityName) ? "" : " " + cityName);
                        tvRegion.setText(region);
                        // A school chosen for the old region may not belong to the new one, so the
                        // choice and its label are cleared and the hint is restored.
                        selectDrivingSchool = null;
                        tvDrivingSchool.setText("");
                        tvDrivingSchool.setHint("选择驾校");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 提交之前进行完整性检测
     */
    private void checkBeforeSettle() {
        studentNo = etStudentNo.getText().toString();
        password = etPassword.getText().toString();
        // Checks run in this order and only the first failure is shown; the request is sent only
        // when every check passes.
        if (TextUtils.isEmpty(provinceName) || TextUtils.isEmpty(cityName)) {
            showToast("请选择地区");
        } else if (selectDrivingSchool == null) {
            showToast("请选择驾校");
        } else if (isSettleFromAppt && !selectDrivingSchool.isSupportAppt()) {
            showToast("暂时不支持通过学员编号约车");
        } else if (TextUtils.isEmpty(studentNo)) {
            showToast("请输入学员编号");
        } else if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
        } else {
            loadData(API.USER_SCHOOL_INFO_POST, true);
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case DRIVING_SCHOOL_OPTIONS:
                param.addParam("province", provinceName);
                param.addParam("city", cityName);
                break;
            case USER_SCHOOL_INFO_POST:
                // selectDrivingSchool is non-null here because checkBeforeSettle is the only place
                // that requests this API, and it rejects a null school.
                param.addParam("drivingSchoolId", selectDrivingSchool.getDrivingSchoolId());
                param.addParam("password", password);
                param.addParam("studentNum", studentNo);
                param.addParam("bindScenario", bindScenario);
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response is ignored: no toast and no change of state.
        if (response != null) {
            switch (api) {
                case DRIVING_SCHOOL_OPTIONS:
                    ResultGetDrivingSchools resultGetDrivingSchools = fromJson(response, ResultGetDrivingSchools.class);
                    // A failed fetch shows nothing; an empty list gets a toast instead of an empty
                    // picker.
                    if (resultGetDrivingSchools.isSuccess()) {
                        ArrayList<DrivingSchool> newList = resultGetDrivingSchools.getData().getDrivingSchools();
                        if (newList.size() == 0) {
                            showToast("该地区目前还没有驾校入驻");
                        } else {
                            mDrivingSchoolPickerView.setDrivingSchools(newList);
                            mDrivingSchoolPickerView.show();
                        }
                    }
                    break;
                case USER_SCHOOL_INFO_POST:
                    Result resultPostSchoolInfo = fromJson(response, Result.class);
                    // The server message is shown whether or not the bind succeeded; on failure
                    // the screen stays open for another try.
                    showToast(resultPostSchoolInfo.getFriendlyMessage());
                    if (resultPostSchoolInfo.isSuccess()) {
                        // The appointment flow is told with a student SettleEvent; every other
                        // entry gets a VideoTeachingEvent.
                        if (isSettleFromAppt) {
                            EventBus.getDefault().post(new SettleEvent(SettleEvent.SettleRole.STUDENT));
                        } else {
                            EventBus.getDefault().post(new VideoTeachingEvent());
                        }
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDrivingSchoolPick(DrivingSchool drivingSchool) {
        // Stores the pick for checkBeforeSettle and initParams; the region is left unchanged.
        selectDrivingSchool = drivingSchool;
        tvDrivingSchool.setText(drivingSchool.getSchoolName());
    }
}
