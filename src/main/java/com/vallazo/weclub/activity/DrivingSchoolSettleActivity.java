/*
 * Collects a driving school's registration details and forwards them as a Bundle to the
 * certificate upload screen. When the intent carries an entering-info parcelable, the form is
 * prefilled from it. Province and city have no text box: they come only from that object or from
 * the region picker result in onActivityResult, and checkBeforeSubmit reads them straight from the
 * fields. The screen stays registered with the default EventBus for its whole lifetime and closes
 * itself when an EnteringInfoEvent arrives.
 */
package com.vallazo.weclub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.RequestCode;
import com.vallazo.weclub.model.DrivingSchoolEnteringInfo;
import com.vallazo.weclub.model.EnteringInfoEvent;

import de.greenrobot.event.EventBus;

/**
 * 填写驾校信息
 */
public class DrivingSchoolSettleActivity extends DataLoadActivity implements View.OnClickListener {

    /**
     * The region is a TextView filled from the prefill or the picker result, not typed.
     */
    private EditText etSchoolName;
    private EditText etDetailedAddress;
    private TextView tvRegion;
    private EditText etLegalPerson;
    private EditText etContactName;
    private EditText etContactPhone;
    private EditText etContactIdNum;
    private EditText etBusinessLicenseNum;
    private EditText etTrainLicenseNum;

    /**
     * Working copies of the form values. checkBeforeSubmit refreshes all of them from the widgets
     * except provinceName and cityName, which only the prefill and onActivityResult set.
     */
    private String schoolName;
    private String provinceName;
    private String cityName;
    private String detailedAddress;
    private String legalPerson;
    private String contactName;
    private String contactPhone;
    private String contactIdNum;
    private String businessLicenseNum;
    private String trainLicenseNum;

    /**
     * Set only when the caller passed school_entering_info. When it is null the form starts empty
     * and nothing is forwarded under that key.
     */
    private DrivingSchoolEnteringInfo drivingSchoolEnteringInfo;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_driving_school_settle;
    }

    @Override
    protected void init() {
        // Order matters: initView prefills from drivingSchoolEnteringInfo, so the extras must be
        // loaded first, and setListener needs the views that initView looked up in the layout.
        loadExtraData();
        initView();
        setListener();
    }

    //加载intent中的数据
    private void loadExtraData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The field stays null if the key is absent.
            drivingSchoolEnteringInfo = extras.getParcelable("school_entering_info");
        }
    }

    //初始化控件
    private void initView() {
        etSchoolName = (EditText) findViewById(R.id.driving_school_settle_et_school_name);
        tvRegion = (TextView) findViewById(R.id.driving_school_settle_tv_region);
        etDetailedAddress = (EditText) findViewById(R.id.driving_school_settle_et_detailed_address);
        etLegalPerson = (EditText) findViewById(R.id.driving_school_settle_et_legal_person);
        etContactName = (EditText) findViewById(R.id.driving_school_settle_et_contact_name);
        etContactPhone = (EditText) findViewById(R.id.driving_school_settle_et_contact_phone);
        etContactIdNum = (EditText) findViewById(R.id.driving_school_settle_et_contact_id_num);
        etBusinessLicenseNum = (EditText) findViewById(R.id.driving_school_settle_et_business_license_num);
        etTrainLicenseNum = (EditText) findViewById(R.id.driving_school_settle_et_train_license_num);

        if (drivingSchoolEnteringInfo != null) {
            schoolName = drivingSchoolEnteringInfo.getSchoolName();
            etSchoolName.setText(schoolName);

            provinceName = drivingSchoolEnteringInfo.getProvince();
            cityName = drivingSchoolEnteringInfo.getCity();
            // Joins province and city directly, with no separator.
            tvRegion.setText(provinceName + cityName);

            detailedAddress = drivingSchoolEnteringInfo.getDetailedAddress();
            etDetailedAddress.setText(detailedAddress);

            legalPerson = drivingSchoolEnteringInfo.getLegalPerson();
            etLegalPerson.setText(legalPerson);

            contactName = drivingSchoolEnteringInfo.getContactName();
            etContactName.setText(contactName);

            contactPhone = drivingSchoolEnteringInfo.getContactPhone();
            etContactPhone.setText(contactPhone);

            contactIdNum = drivingSchoolEnteringInfo.getContactIdNum();
            etContactIdNum.setText(contactIdNum);

            businessLicenseNum = drivingSchoolEnteringInfo.getBusinessLicenseNum();
            etBusinessLicenseNum.setText(businessLicenseNum);

            trainLicenseNum = drivingSchoolEnteringInfo.getTrainLicenseNum();
            etTrainLicenseNum.setText(trainLicenseNum);
        }
    }

    //为控件添加事件监听
    private void setListener() {
        // Each id must exist in this layout, because findViewById returns null for a missing one
        // and the loop would then fail.
        int[] viewIds = {
                R.id.driving_school_settle_btn_back, R.id.driving_school_settle_settle_rl_region,
                R.id.driving_school_settle_btn_submit
        };
        for (int viewId : viewIds) {
            findViewById(viewId).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        //有焦点时隐藏键盘
        if (getCurrentFocus() != null)
            hideSoftInput();
        switch (v.getId()) {
            case R.id.driving_school_settle_btn_back:
                onBackPressed();
                break;
            // Opens the picker with RequestCode.SELECT_CITY, and the same code selects the branch
            // in onActivityResult that stores the chosen region.
            case R.id.driving_school_settle_settle_rl_region:
                //选择省市，结果在onActivityResult中处理
                switchActivityForResult(RegionSelectActivity.class, RequestCode.SELECT_CITY, null);
                break;
            case R.id.driving_school_settle_btn_submit:
                checkBeforeSubmit();
                break;
        }
    }

    /**
     * 提交之前对输入信息进行预先校验，若输入信息不全或格式不对，
     * 则提示用户都输入无误后再提交，否则直接进入下一个界面
     */
    private void checkBeforeSubmit() {
        // Re-reads every typed field, so edits made after the prefill are what get validated and
        // sent.
        schoolName = etSchoolName.getText().toString();
        detailedAddress = etDetailedAddress.getText().toString();
        legalPerson = etLegalPerson.getText().toString();
        contactName = etContactName.getText().toString();
        contactPhone = etContactPhone.getText().toString();
        contactIdNum = etContactIdNum.getText().toString();
        businessLicenseNum = etBusinessLicenseNum.getText().toString();
        trainLicenseNum = etTrainLicenseNum.getText().toString();

        // Checks run in a fixed order and only the first failure is shown as a toast. The phone
        // must be exactly 11 characters, so a 10-character entry fails, and its characters are not
        // checked.
        if (TextUtils.isEmpty(schoolName))
            showToast("请输入驾校名称");
        else if (TextUtils.isEmpty(detailedAddress))
            showToast("请输入详细地址");
        else if (TextUtils.isEmpty(provinceName))
            showToast("请选择省市");
        else if (TextUtils.isEmpty(legalPerson))
            showToast("请输入法人代表姓名");
        else if (TextUtils.isEmpty(contactName))
            showToast("请输入报名联系人姓名");
        else if (TextUtils.isEmpty(contactPhone))
            showToast("请输入报名联系人电话");
        else if (contactPhone.length() != 11)
            showToast("请输入正确的报名联系人电话");
        else if (TextUtils.isEmpty(contactIdNum))
            showToast("请输入报名联系人身份证号");
        else if (TextUtils.isEmpty(businessLicenseNum))
            showToast("请输入营业执照编号");
        else if (TextUtils.isEmpty(trainLicenseNum))
            showToast("请输入机动车驾驶培训许可证编号");
        else {
            // Each value goes under its own school_ key for the upload screen. provinceName has
            // passed the empty check, but cityName is not checked.
            Bundle data = new Bundle();
            data.putString("school_name", schoolName);
            data.putString("school_province", provinceName);
            data.putString("school_city", cityName);
            data.putString("school_detailed_address", detailedAddress);
            data.putString("school_legal_person", legalPerson);
            data.putString("school_contact_name", contactName);
            data.putString("school_contact_phone", contactPhone);
            data.putString("school_contact_id_num", contactIdNum);
            data.putString("school_business_license_num", businessLicenseNum);
            data.putString("school_train_license_num", trainLicenseNum);
            // The original object is passed on only when this screen received one.
            if (drivingSchoolEnteringInfo != null)
                data.putParcelable("school_entering_info", drivingSchoolEnteringInfo);
            switchActivity(DrivingSchoolCertificateUploadActivity.class, data);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, leave the region unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.SELECT_CITY:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        provinceName = extras.getString("province_name");
                        cityName = extras.getString("city_name");
                        // When province and city are equal only the province is shown; otherwise
                        // they are joined with a space, e.g. "Guangdong" and "Guangzhou" give
                        // "Guangdong Guangzhou".
                        String regionName = provinceName
                                + (provinceName.equals(cityName) ? "" : (" " + cityName));
                        tvRegion.setText(regionName);
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroy means events reach this instance only
        // while it exists.
        super.onCreate(savedInstanceState);
        //注册事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解注册
        EventBus.getDefault().unregister(this);
    }

    //事件处理函数
    public void onEventMainThread(EnteringInfoEvent event) {
        // Any EnteringInfoEvent closes this screen; EventBus delivers onEventMainThread handlers
        // on the main thread.
        finish();
    }

}
