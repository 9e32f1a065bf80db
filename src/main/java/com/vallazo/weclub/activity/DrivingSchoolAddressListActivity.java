/*
 * Lists the driving-school addresses returned by DRIVING_SCHOOL_ADMIN_ADDRESSES, with pull-refresh
 * and load-more turned off. init builds the adapter over a shared addressList and then requests
 * the data. disposeResult refills that list, derives the region label, and switches between the
 * list and the empty view. Tapping a row opens the detail screen and the add button opens the add
 * screen, each given the region. The activity is registered on EventBus from onCreate to onDestroy
 * and reloads whenever an AddressRefreshEvent arrives.
 */
package com.vallazo.weclub.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.common.view.waterdroplistview.WaterDropListView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.DrivingSchoolAddressAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.AddressRefreshEvent;
import com.vallazo.weclub.model.DrivingSchoolAddress;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.ResultGetDrivingSchoolAddress;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾校地址列表 界面
 */
public class DrivingSchoolAddressListActivity extends DataLoadActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Region label built in disposeResult. It stays null until the first successful load, so
     * tapping add before that passes a null region.
     */
    private String region;
    private WaterDropListView mAddressListView;
    private View emptyView;
    /**
     * This is the same list instance the adapter holds. disposeResult clears and refills it in
     * place and then notifies the adapter, so the reference must never be replaced.
     */
    private List<DrivingSchoolAddress> addressList;
    private DrivingSchoolAddressAdapter addressAdapter;

    private CircleProgressBar mCircleProgressBar;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_driving_school_address_list;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        //loading data
        loadData(API.DRIVING_SCHOOL_ADMIN_ADDRESSES, false);
    }

    /**
     * 初始化
     */
    private void initView() {
        addressList = new ArrayList<>();
        mAddressListView = (WaterDropListView) findViewById(R.id.driving_school_address_list_listview);
        mAddressListView.setPullRefreshEnable(false);
        mAddressListView.setPullLoadEnable(false);
        addressAdapter = new DrivingSchoolAddressAdapter(this, addressList);
        mAddressListView.setAdapter(addressAdapter);

        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.driving_school_address_list_progressbar);

        emptyView = findViewById(R.id.driving_school_address_list_empty);
    }

    private void setListener() {
        int[] resIds = {R.id.driving_school_address_list_btn_back,
                R.id.driving_school_address_list_btn_add
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mAddressListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.driving_school_address_list_btn_back:
                onBackPressed();
                break;
            case R.id.driving_school_address_list_btn_add:
                Bundle extra = new Bundle();
                extra.putString("driving_school_region", region);
                switchActivity(DrivingSchoolAddAddressActivity.class, extra);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle extra = new Bundle();
        extra.putString("driving_school_region", region);
        // The code treats position 0 as a row ahead of the data, so position 1 maps to addressList
        // index 0; a tap at position 0 would give index -1.
        extra.putParcelable("driving_school_address", addressList.get(position - 1));
        switchActivity(DrivingSchoolAddressDetailActivity.class, extra);
    }

    @Override
    protected void initParams(MParam param) {
        // This screen calls only DRIVING_SCHOOL_ADMIN_ADDRESSES, which takes no extra parameters,
        // so nothing is added.
        switch (param.getApi()) {

        }
    }

    @Override
    protected void disposeResult(API api, String jsonData) {
        // The progress bar is hidden for every response, including a null or failed one.
        mCircleProgressBar.setVisibility(View.INVISIBLE);
        if (jsonData != null) {
            switch (api) {
                case DRIVING_SCHOOL_ADMIN_ADDRESSES:
                    ResultGetDrivingSchoolAddress result = fromJson(jsonData, ResultGetDrivingSchoolAddress.class);
                    if (result.isSuccess()) {
                        //填充数据
                        addressList.clear();
                        // The list is cleared before the new addresses are read, so a successful
                        // response with no addresses empties the screen.
                        ResultGetDrivingSchoolAddress.Data data = result.getData();

                        List<DrivingSchoolAddress> newList = data.getAddresses();
                        if (newList.size() > 0) {
                            addressList.addAll(newList);
                        }

                        String province = data.getProvince();
                        String city = data.getCity();
                        // Avoids repeating a name when province and city are the same: province
                        // "A" and city "A" give "A", while "A" and "B" give "AB".
                        this.region = province.equals(city) ? province : (province + city);
                        addressAdapter.setRegion(province, city);

                        addressAdapter.notifyDataSetChanged();
                        // Exactly one of the list and the empty view ends up visible: with 0
                        // addresses the list is hidden and the empty view shown.
                        mAddressListView.setVisibility(addressList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                        emptyView.setVisibility(addressList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so events posted while the detail or add screen is
        // in front still reach this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 无论增加、更新还是删除驾校地址都需要重新刷新
     */
    public void onEventMainThread(AddressRefreshEvent event) {
        // EventBus delivers this method on the main thread, so loadData and the view updates that
        // follow can run directly.
        loadData(API.DRIVING_SCHOOL_ADMIN_ADDRESSES, true);
    }
}
