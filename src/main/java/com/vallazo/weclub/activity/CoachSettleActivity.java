/*
 * Collects a coach's sign-up details and passes them to CoachCertificateUploadActivity as extras.
 * The details are name, birth month, region, driving school, gender, driving start year,
 * certificate number and ID number. Text fields are read only at submit time; picker and dialog
 * callbacks store the other values in fields as soon as the user chooses them. The region comes
 * back through onActivityResult. The driving school list is fetched through the inherited
 * loadData, initParams and disposeResult cycle, using the selected province and city. An optional
 * CoachEnteringInfo extra pre-fills every field, and an EnteringInfoEvent on the EventBus closes
 * the screen.
 */
package com.vallazo.weclub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallazo.common.util.TimeUtil;
import com.vallazo.common.view.alertview.AlertView;
import com.vallazo.common.view.alertview.OnItemClickListener;
import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.constants.Gender;
import com.vallazo.weclub.constants.RequestCode;
import com.vallazo.weclub.model.CoachEnteringInfo;
import com.vallazo.weclub.model.DrivingSchool;
import com.vallazo.weclub.model.EnteringInfoEvent;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.ResultGetDrivingSchools;
import com.vallazo.weclub.view.DrivingSchoolPickerView;
import com.vallazo.weclub.view.MyTimePickerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CoachSettleActivity extends DataLoadActivity implements
        View.OnClickListener, DrivingSchoolPickerView.OnDrivingSchoolPickListener, OnItemClickListener {

    private EditText etName;
    private String name;
    private TextView tvBirth;
    private String birthday;
    private MyTimePickerView pvTime;
    private TextView tvRegion;
    private TextView tvDrivingSchool;
    private DrivingSchoolPickerView mDrivingSchoolPickerView;
    /**
     * Province and city come from the region result or the pre-fill data; both must be non-empty
     * before the driving school list can be requested.
     */
    private String provinceName;
    private String cityName;
    /**
     * Null means no school has been chosen, which blocks submit; picking a new region resets it to
     * null.
     */
    private DrivingSchool selectDrivingSchool;
    private TextView tvGender;
    // 0: not selected, 1: male, 2: female
    private int gender = 0;
    private AlertView mGenderOptionView;
    private TextView tvDrivingStartYear;
    private MyTimePickerView pvDrivingStartYear;
    private String drivingStartYear;
    private EditText etCertificateNum;
    private String certificateNum;
    private EditText etIdNum;
    private String idNum;

    /**
     * Present only when an existing entry is being edited; it is forwarded unchanged to the next
     * screen on submit.
     */
    private CoachEnteringInfo coachEnteringInfo;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_coach_settle;
    }

    @Override
    protected void init() {
        // Extras must be read before initView, which pre-fills from coachEnteringInfo; setListener
        // comes last because it attaches to pickers that initView creates.
        loadExtraData();
        initView();
        setListener();
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            coachEnteringInfo = bundle.getParcelable("coach_entering_info");
        }
    }

    private void initView() {
        etName = (EditText) findViewById(R.id.coach_settle_et_name);
        tvBirth = (TextView) findViewById(R.id.coach_settle_tv_birth);
        tvRegion = (TextView) findViewById(R.id.coach_settle_tv_region);
        tvDrivingSchool = (TextView) findViewById(R.id.coach_settle_tv_driving_school);
        tvGender = (TextView) findViewById(R.id.coach_settle_tv_gender);
        tvDrivingStartYear = (TextView) findViewById(R.id.coach_settle_tv_driving_start_year);
        etCertificateNum = (EditText) findViewById(R.id.coach_settle_et_coach_no);
        etIdNum = (EditText) findViewById(R.id.coach_settle_et_id_no);

        // The birth picker works in year-month mode and spans the 60 years up to the current year.
        pvTime = new MyTimePickerView(this, MyTimePickerView.Type.YEAR_MONTH);
        Calendar cal1 = Calendar.getInstance();
        pvTime.setRange(cal1.get(Calendar.YEAR) - 60, cal1.get(Calendar.YEAR));// 默认范围
        // The deprecated Date constructor counts years from 1900 and months from zero, so the
        // picker opens at 16 June 1985.
        pvTime.setTime(new Date(85, 5, 16));
        pvTime.setCyclic(false);

        // The start-year picker shows only years, uses the same 60-year span, and opens at the
        // current date.
        pvDrivingStartYear = new MyTimePickerView(this, MyTimePickerView.Type.YEAR);
        Calendar cal2 = Calendar.getInstance();
        pvDrivingStartYear.setRange(cal2.get(Calendar.YEAR) - 60, cal2.get(Calendar.YEAR));// 默认范围
        pvDrivingStartYear.setTime(new Date());
        pvDrivingStartYear.setCyclic(false);

        mDrivingSchoolPickerView = new DrivingSchoolPickerView(this, this);
        // Button index 0 and index 1 are mapped to gender values 1 and 2 in onItemClick.
        mGenderOptionView = new AlertView(null, null, "取消", null, new String[]{"男", "女"},
                this, AlertView.Style.ActionSheet, this);

        if (coachEnteringInfo != null) {
            name = coachEnteringInfo.getName();
            etName.setText(name);
            birthday = coachEnteringInfo.getBirthday();
            tvBirth.setText(birthday);
            selectDrivingSchool = coachEnteringInfo.getDrivingSchool();
            provinceName = selectDrivingSchool.getProvince();
            cityName = selectDrivingSchool.getCity();
            // When pre-filling, province and city are always joined with a space.
            tvRegion.setText(provinceName + " " + cityName);
            tvDrivingSchool.setText(selectDrivingSchool.getSchoolName());
            gender = coachEnteringInfo.getGender();
            tvGender.setText(Gender.getNameByValue(gender));
            // The year is turned into a String so that the submit check and the
            // "coach_driving_start_year" extra treat it the same way as a value picked from the
            // picker.
            drivingStartYear = "" + coachEnteringInfo.getDrivingStartYear();
            tvDrivingStartYear.setText(drivingStartYear + "年");
            certificateNum = coachEnteringInfo.getCertificateNum();
            etCertificateNum.setText(certificateNum);
            idNum = coachEnteringInfo.getIdNum();
            etIdNum.setText(idNum);
        }
    }

    private void setListener() {
        int[] resIds = {
                R.id.coach_settle_btn_back, R.id.coach_settle_rl_birth,
                R.id.coach_settle_rl_region, R.id.coach_settle_rl_driving_school,
                R.id.coach_settle_rl_gender, R.id.coach_settle_rl_driving_start_year,
                R.id.coach_settle_btn_submit
        };
        // Every clickable row and button routes to onClick, which dispatches on the view id.
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        pvTime.setOnTimeSelectListener(new MyTimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The stored value is the formatted string, not the Date, and is the same text
                // that is sent as "coach_birth".
                birthday = TimeUtil.getTimeByFormat(date, TimeUtil.DATE_FORMAT_YM_);
                tvBirth.setText(birthday);
            }
        });

        pvDrivingStartYear.setOnTimeSelectListener(new MyTimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                drivingStartYear = TimeUtil.getTimeByFormat(date, TimeUtil.DATE_FORMAT_Y);
                tvDrivingStartYear.setText(drivingStartYear + "年");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Closes the keyboard before any picker or sheet opens, so it does not cover the dialog.
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }
        switch (v.getId()) {
            case R.id.coach_settle_btn_back:
                onBackPressed();
                break;
            case R.id.coach_settle_rl_birth:
                pvTime.show();
                break;
            case R.id.coach_settle_rl_region:
                switchActivityForResult(RegionSelectActivity.class, RequestCode.SELECT_CITY, null);
                break;
            case R.id.coach_settle_rl_driving_school:
                // School lists are fetched per region, so the request is refused with a toast
                // until both province and city are set.
                if (TextUtils.isEmpty(provinceName) || TextUtils.isEmpty(cityName)) {
                    showToast("请先选择地区");
                } else {
                    // initParams adds province and city to this request; the list is shown in
                    // disposeResult. Passing true shows a loading dialog, which the base class
                    // dismisses when the response arrives.
                    loadData(API.DRIVING_SCHOOL_OPTIONS, true);
                }
                break;
            case R.id.coach_settle_rl_gender:
                mGenderOptionView.show();
                break;
            case R.id.coach_settle_rl_driving_start_year:
                pvDrivingStartYear.show();
                break;
            case R.id.coach_settle_btn_submit:
                checkBeforeSubmit();
                break;
        }
    }

    private void checkBeforeSubmit() {
        // Typed fields are re-read here because no listener tracks edits; picked values are
        // already in their fields.
        name = etName.getText().toString();
        certificateNum = etCertificateNum.getText().toString();
        idNum = etIdNum.getText().toString();
        // The checks run in form order and stop at the first missing field, so each tap shows at
        // most one toast. Gender 0 counts as unset.
        if (TextUtils.isEmpty(name)) {
            showToast("请输入真实姓名");
        } else if (TextUtils.isEmpty(birthday)) {
            showToast("请选择出生年月");
        } else if (selectDrivingSchool == null) {
            showToast("请选择所属驾校");
        } else if (gender == 0) {
            showToast("请选择性别");
        } else if (TextUtils.isEmpty(drivingStartYear)) {
            showToast("请选择开始驾驶年份");
        } else if (TextUtils.isEmpty(certificateNum)) {
            showToast("请输入证件号码");
        } else if (TextUtils.isEmpty(idNum)) {
            showToast("请输入身份证号");
        } else {
            Bundle extras = new Bundle();
            extras.putString("coach_name", name);
            extras.putString("coach_birth", birthday);
            // Only the school id is passed on, not the whole DrivingSchool.
            extras.putLong("coach_driving_school_id", selectDrivingSchool.getDrivingSchoolId());
            extras.putInt("coach_gender", gender);
            extras.putString("coach_driving_start_year", drivingStartYear);
            extras.putString("coach_certificate_num", certificateNum);
            extras.putString("coach_id_num", idNum);

            if(coachEnteringInfo != null){
                extras.putParcelable("coach_entering_info",coachEnteringInfo);
            }

            // This activity is not finished here; it stays on the back stack until an
            // EnteringInfoEvent arrives.
            switchActivity(CoachCertificateUploadActivity.class, extras);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call must come first so the base class can still handle the re-login result.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.SELECT_CITY:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        provinceName = extras.getString("province_name");
                        cityName = extras.getString("city_name");
                        // Equal names are shown once, so province "X" with city "X" gives "X",
                        // while "X" and "Y" give "X Y".
                        String region = provinceName + (provinceName.equals(cityName) ? "" : " " + cityName);
                        tvRegion.setText(region);

                        // A school belongs to one region, so the old choice is cleared and the
                        // hint is restored; submit then fails until a school is picked for the new
                        // region.
                        selectDrivingSchool = null;
                        tvDrivingSchool.setText("");
                        tvDrivingSchool.setHint("选择驾校");
                    }
                    break;
            }
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case DRIVING_SCHOOL_OPTIONS:
                param.addParam("province", provinceName);
                param.addParam("city", cityName);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response != null) {
            switch (api) {
                case DRIVING_SCHOOL_OPTIONS:
                    ResultGetDrivingSchools resultGetDrivingSchools = fromJson(response, ResultGetDrivingSchools.class);
                    // A response without success does nothing here; an invalid token has already
                    // been handled by the base class before this method is called.
                    if (resultGetDrivingSchools.isSuccess()) {
                        ArrayList<DrivingSchool> newList = resultGetDrivingSchools.getData().getDrivingSchools();
                        // An empty list produces a toast instead of opening an empty picker.
                        if (newList.size() == 0) {
                            showToast("该地区目前还没有驾校入驻");
                        } else {
                            // The picker is refilled on each fetch, so it always lists schools for
                            // the current region.
                            mDrivingSchoolPickerView.setDrivingSchools(newList);
                            mDrivingSchoolPickerView.show();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onDrivingSchoolPick(DrivingSchool drivingSchool) {
        // Only the picker callback sets a non-null school, apart from pre-fill.
        selectDrivingSchool = drivingSchool;
        tvDrivingSchool.setText(drivingSchool.getSchoolName());
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Position -1 is ignored, so gender keeps its previous value.
        if (position != -1) {
            if (o == mGenderOptionView) {
                switch (position) {
                    case 0:
                        gender = 1;
                        break;
                    case 1:
                        gender = 2;
                        break;
                }
                tvGender.setText(Gender.getNameByValue(gender));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy ties event delivery to this
        // activity's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for any EnteringInfoEvent and closes this screen.
     */
    public void onEventMainThread(EnteringInfoEvent event) {
        finish();
    }
}
