/*
 * Lets the user pick a province and then a city, and returns both names to the caller. The result
 * carries them in the "province_name" and "city_name" extras with RESULT_OK. The province list
 * comes from the shared F.geoProvinces cache, or from a GEO_PROVINCES request when that cache is
 * null. Tapping a province fills the city list and opens the right-hand drawer, which stays locked
 * closed until then. Tapping a city sets the result and finishes the activity.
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
import com.vallazo.weclub.adapter.GeoCityAdapter;
import com.vallazo.weclub.adapter.GeoProvinceAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.GeoCity;
import com.vallazo.weclub.model.GeoProvince;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.ResultGetGeoProvince;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 地区选择
 */
public class RegionSelectActivity extends DataLoadActivity implements
        DrawerLayout.DrawerListener,
        View.OnClickListener, AdapterView.OnItemClickListener {
    private DrawerLayout mDrawerLayout;
    private ListView lvProvince;
    private GeoProvinceAdapter geoProvinceAdapter;
    private List<GeoProvince> provinces;
    private List<GeoCity> cities;
    private ListView lvCity;
    private GeoCityAdapter geoCityAdapter;

    private String provinceName;
    private String cityName;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_region_select;
    }

    @Override
    protected void init() {
        initView();
        setListener();

        // The request is only sent while the cache is null, so later opens reuse the stored
        // provinces.
        if (F.geoProvinces == null) {
            loadData(API.GEO_PROVINCES, true);
        } else {
            provinces.addAll(F.geoProvinces);
            geoProvinceAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        // 设置为锁
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        provinces = new ArrayList<>();
        lvProvince = (ListView) findViewById(R.id.region_select_lv_province);
        geoProvinceAdapter = new GeoProvinceAdapter(this, provinces);
        lvProvince.setAdapter(geoProvinceAdapter);

        cities = new ArrayList<>();
        lvCity = (ListView) findViewById(R.id.region_select_lv_city);
        geoCityAdapter = new GeoCityAdapter(this, cities);
        lvCity.setAdapter(geoCityAdapter);

    }

    private void setListener() {
        final int[] resIds = {R.id.region_select_btn_back};

        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        lvProvince.setOnItemClickListener(this);
        lvCity.setOnItemClickListener(this);

        mDrawerLayout.setDrawerListener(this);

        // setDrawerListener holds a single listener, so this anonymous SimpleDrawerListener
        // replaces the activity set on the line above.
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

    /**
     * 为了实现DrawerLayout接口 实现一些默认的空方法
     * 有需要的可以复写
     */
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.region_select_btn_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initParams(MParam param) {
        // GEO_PROVINCES is sent without extra parameters.
        switch (param.getApi()) {
            case GEO_PROVINCES:
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response != null) {
            switch (api) {
                case GEO_PROVINCES:
                    ResultGetGeoProvince resultGetGeoProvince = fromJson(response, ResultGetGeoProvince.class);
                    if (resultGetGeoProvince.isSuccess()) {
                        List<GeoProvince> newList = resultGetGeoProvince.getData().getProvinces();
                        // An empty reply leaves F.geoProvinces null, so the next open requests the
                        // provinces again.
                        if (newList.size() > 0) {
                            // The cache gets its own list, separate from the adapter's provinces
                            // list.
                            F.geoProvinces = new ArrayList<>();
                            F.geoProvinces.addAll(newList);
                            provinces.addAll(newList);
                        }
                        geoProvinceAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One handler serves both lists, and they are told apart by the identity of parent.
        if (parent == lvProvince) {
            // 选择了省
            GeoProvince province = provinces.get(position);
            // Clearing first stops cities of a previously tapped province from staying in the
            // list.
            cities.clear();
            cities.addAll(province.getCities());
            geoCityAdapter.notifyDataSetChanged();
            provinceName = province.getName();
            //设置可以滑动
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            mDrawerLayout.openDrawer(Gravity.RIGHT);
        } else if (parent == lvCity) {
            // 选择了城市
            GeoCity city = cities.get(position);
            cityName = city.getName();
            mDrawerLayout.closeDrawers();

            // provinceName is the province tapped last before this city.
            Intent intent = new Intent();
            intent.putExtra("province_name", provinceName);
            intent.putExtra("city_name", cityName);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


}
