/*
 * Lets the user pick a city. On start it requests the WZ_CITYS list, which arrives as provinces
 * each holding its cities, and shows the provinces in the main list. Tapping a province fills the
 * city list and slides it in from the right-hand drawer, which stays locked closed until then.
 * Tapping a city returns it to the caller as the wz_city extra with RESULT_OK and finishes. The
 * provinces and cities lists are created once in initView and given to their adapters, so they are
 * changed in place and followed by notifyDataSetChanged.
 */
package com.vallazo.weclub.activity;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.WzCityAdapter;
import com.vallazo.weclub.adapter.WzProvinceAdapter;
import com.vallazo.weclub.constants.WzAPI;
import com.vallazo.weclub.model.WzCity;
import com.vallazo.weclub.model.WzMParam;
import com.vallazo.weclub.model.WzProvince;
import com.vallazo.weclub.result.WzResultGetCities;

import java.util.ArrayList;
import java.util.List;

public class WzRegionSelectActivity extends WzQueryDataLoadActivity implements
        DrawerLayout.DrawerListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private List<WzProvince> provinces;
    private List<WzCity> cities;

    private DrawerLayout mDrawerLayout;
    private ListView lvProvince;
    private WzProvinceAdapter wzProvinceAdapter;
    private ListView lvCity;
    private WzCityAdapter wzCityAdapter;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_region_select;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        // Must run after initView, because the result hook appends to provinces and notifies
        // wzProvinceAdapter, both created there. Passing true shows the loading dialog.
        loadWzData(WzAPI.WZ_CITYS, true);
    }

    private void initView() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        // Locked closed so the city drawer cannot be swiped open before a province has filled it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        provinces = new ArrayList<WzProvince>();
        lvProvince = (ListView) findViewById(R.id.region_select_lv_province);
        wzProvinceAdapter = new WzProvinceAdapter(this, provinces);
        lvProvince.setAdapter(wzProvinceAdapter);
        cities = new ArrayList<WzCity>();
        lvCity = (ListView) findViewById(R.id.region_select_lv_city);
        wzCityAdapter = new WzCityAdapter(this, cities);
        lvCity.setAdapter(wzCityAdapter);
    }

    private void setListener() {
        int[] resIds = new int[] {
                R.id.region_select_btn_back
        };
        for (int resId : resIds)
            findViewById(resId).setOnClickListener(this);
        lvProvince.setOnItemClickListener(this);
        lvCity.setOnItemClickListener(this);
        mDrawerLayout.setDrawerListener(this);
        mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        });
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.region_select_btn_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initWzParams(WzMParam param) {
        switch (param.getApi()) {
            case WZ_CITYS:
                param.addParam("key", F.wzAppKey);
                param.addParam("format", 2);
                break;
        }
        loadWzData(param);
    }

    @Override
    protected void disposeWzResult(WzAPI api, String response) {
        // A null response, from being offline or a failed request, leaves the list unchanged. New
        // provinces are appended rather than replacing earlier ones.
        if (response != null) {
            switch (api) {
                case WZ_CITYS:
                    WzResultGetCities wzResultGetCities = fromJson(response, WzResultGetCities.class);
                    if (wzResultGetCities.isSuccess()) {
                        List<WzProvince> newList = wzResultGetCities.getResult();
                        if (newList.size() > 0)
                            provinces.addAll(newList);
                        wzProvinceAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView == lvProvince) {
            WzProvince province = provinces.get(position);
            // Refilled in place rather than reassigned, so the list object given to wzCityAdapter
            // in initView stays the one shown.
            cities.clear();
            cities.addAll(province.getCitys());
            wzCityAdapter.notifyDataSetChanged();
            // Lifts the lock set in initView so the user can also drag the drawer once it is open.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            mDrawerLayout.openDrawer(Gravity.RIGHT);
        } else if (adapterView == lvCity) {
            WzCity city = cities.get(position);
            mDrawerLayout.closeDrawers();
            Intent intent = new Intent();
            intent.putExtra("wz_city", city);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
