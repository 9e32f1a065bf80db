package com.vallazo.weclub.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.common.view.waterdroplistview.WaterDropListView;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.activity.DrivingSchoolDetailActivity;
import com.vallazo.weclub.adapter.DrivingSchoolListAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.constants.OrderBy;
import com.vallazo.weclub.model.DrivingSchoolListItem;
import com.vallazo.weclub.model.GeoProvince;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.ResultGetDrivingSchoolList;
import com.vallazo.weclub.result.ResultGetGeoProvince;
import com.vallazo.weclub.view.CitySelectPopup;
import com.vallazo.weclub.view.IconFontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * WeClub
 * 驾校列表
 */
public class DrivingSchoolListFragment extends DataLoadFragment implements View.OnClickListener,
        WaterDropListView.IWaterDropListViewListener, CitySelectPopup.OnCitySelectListener,
        PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {

    private TextView tvCity;
    private TextView tvPopularity;
    private TextView tvPrice;
    private IconFontTextView iftCityArrow;
    private IconFontTextView iftPopularityArrow;
    private IconFontTextView iftPriceArrow;
    private WaterDropListView mDrivingSchoolListView;
    private DrivingSchoolListAdapter mDrivingSchoolAdapter;
    private List<DrivingSchoolListItem> mDrivingSchoolList;
    private CircleProgressBar mCircleProgressBar;
    private View emptyView;
    private CitySelectPopup citySelectPopup;

    /*筛选排序条件*/
    private String province;
    private String city;
    /**
     * orderBy is only rewritten in refreshSelectTab while a sort tab is selected. Opening the city
     * popup deselects both tabs but keeps the last order.
     */
    private OrderBy orderBy = OrderBy.POPULARITY_DESC;
    private boolean isSelectByPopularity;
    private boolean isSelectByPrice;
    private boolean isPopularityAsc;    // false: DESC,true: ASC;
    private boolean isPriceAsc;

    /*下拉刷新标志*/
    private String takenId = "";

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_driving_school_list;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.DRIVING_SCHOOL_LIST, false);
    }

    private void initView() {
        tvCity = (TextView) findViewById(R.id.driving_school_list_tv_city);
        tvPopularity = (TextView) findViewById(R.id.driving_school_list_tv_popularity);
        tvPrice = (TextView) findViewById(R.id.driving_school_list_tv_price);
        iftCityArrow = (IconFontTextView) findViewById(R.id.driving_school_list_ift_city_arrow);
        iftPopularityArrow = (IconFontTextView) findViewById(R.id.driving_school_list_ift_popularity_arrow);
        iftPriceArrow = (IconFontTextView) findViewById(R.id.driving_school_list_ift_price_arrow);

        mDrivingSchoolList = new ArrayList<DrivingSchoolListItem>();
        mDrivingSchoolListView = (WaterDropListView) findViewById(R.id.driving_school_list_listview);
        // Load-more stays off until a full page of 10 arrives.
        mDrivingSchoolListView.setPullLoadEnable(false);
        mDrivingSchoolAdapter = new DrivingSchoolListAdapter(mContext, mDrivingSchoolList);
        mDrivingSchoolListView.setAdapter(mDrivingSchoolAdapter);
        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.driving_school_list_progressbar);
        emptyView = findViewById(R.id.driving_school_list_empty);

        citySelectPopup = new CitySelectPopup(mContext);

        // Without a located province or city, both fall back to 北京.
        province = TextUtils.isEmpty(F.lbsProvince) ? "北京" : F.lbsProvince;
        city = TextUtils.isEmpty(F.lbsCity) ? "北京" : F.lbsCity;
        tvCity.setText(city);
        // The list starts sorted by popularity, descending.
        isSelectByPopularity = true;
        isPopularityAsc = false;
        refreshSelectTab();
    }

    private void setListener() {
        int[] ids = new int[]{
                R.id.driving_school_list_ll_select_by_city,
                R.id.driving_school_list_ll_select_by_popularity,
                R.id.driving_school_list_ll_select_by_price
        };
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        mDrivingSchoolListView.setWaterDropListViewListener(this);
        mDrivingSchoolListView.setOnItemClickListener(this);
        citySelectPopup.setOnCitySelectListener(this);
        citySelectPopup.setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.driving_school_list_ll_select_by_city:
                tvCity.setTextColor(getResources().getColor(R.color.deep_sky_blue));
                // The city arrow takes the same glyph as an ascending sort arrow while the popup
                // is open; onDismiss puts the other glyph back.
                iftCityArrow.setText("\ue661");
                iftCityArrow.setTextColor(getResources().getColor(R.color.deep_sky_blue));
                showCitySelectPopup();
                break;
            case R.id.driving_school_list_ll_select_by_popularity:
                isSelectByPopularity = true;
                isSelectByPrice = false;
                // A tap flips this tab's direction and resets the other tab to descending. From
                // the start state (popularity descending), tapping price gives price ascending,
                // and tapping popularity after that gives popularity ascending.
                isPopularityAsc = !isPopularityAsc;
                isPriceAsc = false;
                refreshSelectTab();
                reload();
                break;
            case R.id.driving_school_list_ll_select_by_price:
                isSelectByPopularity = false;
                isSelectByPrice = true;
                isPriceAsc = !isPriceAsc;
                isPopularityAsc = false;
                refreshSelectTab();
                reload();
                break;
            default:
                break;
        }
    }

    private void showCitySelectPopup() {
        // Province data lives in F and is fetched once. After that fetch succeeds, disposeResult
        // fills the popup and opens it.
        if (F.geoProvinces == null) {
            /*省市数据尚未加载，先从后台获取*/
            loadData(API.GEO_PROVINCES, true);
        } else if (!citySelectPopup.isDataSet()) {
            // The popup is filled with provinces only the first time it opens.
            citySelectPopup.setProvincesData(F.geoProvinces);
            showPopup();
        } else {
            showPopup();
        }
    }

    private void showPopup() {
        // Both sort tabs turn grey while the popup is open, but orderBy keeps its value.
        isSelectByPopularity = false;
        isSelectByPrice = false;
        refreshSelectTab();
        citySelectPopup.showAsDropDown(findViewById(R.id.driving_school_list_divider), 0, 0);
    }

    @Override
    public void onCitySelect(String province, String city) {
        tvCity.setText(city);
        this.province = province;
        this.city = city;
        reload();
    }

    @Override
    public void onDismiss() {
        tvCity.setTextColor(getResources().getColor(R.color.boulder));
        iftCityArrow.setText("\ue662");
        iftCityArrow.setTextColor(getResources().getColor(R.color.boulder));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // position counts one row before the first item, so the list index is position - 1.
        bundle.putLong("driving_school_id", mDrivingSchoolList.get(position - 1).getDrivingSchoolId());
        bundle.putString("province_name", province);
        bundle.putString("city_name", city);
        switchActivity(DrivingSchoolDetailActivity.class, bundle);
    }

    private void refreshSelectTab() {
        tvPopularity.setTextColor(getResources()
                .getColor(isSelectByPopularity ? R.color.deep_sky_blue : R.color.boulder));
        iftPopularityArrow.setText(isPopularityAsc ? "\ue661" : "\ue662");
        iftPopularityArrow.setTextColor(getResources()
                .getColor(isSelectByPopularity ? R.color.deep_sky_blue : R.color.boulder));
        if (isSelectByPopularity) {
            orderBy = isPopularityAsc ? OrderBy.POPULARITY_ASC : OrderBy.POPULARITY_DESC;
        }
        tvPrice.setTextColor(getResources()
                .getColor(isSelectByPrice ? R.color.deep_sky_blue : R.color.boulder));
        iftPriceArrow.setText(isPriceAsc ? "\ue661" : "\ue662");
        iftPriceArrow.setTextColor(getResources()
                .getColor(isSelectByPrice ? R.color.deep_sky_blue : R.color.boulder));
        if (isSelectByPrice) {
            orderBy = isPriceAsc ? OrderBy.PRICE_ASC : OrderBy.PRICE_DESC;
        }
    }

    private void reload() {
        // Clearing the cursor makes the reply replace the list under the new filter or sort.
        takenId = "";
        loadData(API.DRIVING_SCHOOL_LIST, true);
    }

    @Override
    public void onRefresh() {
        takenId = "";
        loadData(API.DRIVING_SCHOOL_LIST, false);
    }

    @Override
    public void onLoadMore() {
        // The cursor is kept, so the reply is appended as the next page.
        loadData(API.DRIVING_SCHOOL_LIST, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case DRIVING_SCHOOL_LIST:
                param.addParam("province", province);
                param.addParam("city", city);
                param.addParam("lbsLongitude", F.longitude);
                param.addParam("lbsLatitude", F.latitude);
                param.addParam("takenId", takenId);
                // The page size of 10 must match the full-page check in disposeResult.
                param.addParam("takeCount", TAKE_COUNT);
                param.addParam("orderBy", orderBy.getType());
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // 停止刷新
        if (takenId.equals("")) {
            mDrivingSchoolListView.stopRefresh();
        } else {
            mDrivingSchoolListView.stopLoadMore();
        }
        mCircleProgressBar.setVisibility(View.INVISIBLE);
        if (response != null) {
            switch (api) {
                case GEO_PROVINCES:
                    ResultGetGeoProvince resultGetGeoProvince = fromJson(response, ResultGetGeoProvince.class);
                    if (resultGetGeoProvince.isSuccess()) {
                        List<GeoProvince> newList = resultGetGeoProvince.getData().getProvinces();
                        // An empty province list leaves F.geoProvinces null, so the popup stays
                        // closed and the next tap asks again.
                        if (newList.size() > 0) {
                            F.geoProvinces = new ArrayList<GeoProvince>();
                            F.geoProvinces.addAll(newList);
                            citySelectPopup.setProvincesData(F.geoProvinces);
                            showPopup();
                        }
                    }
                    break;
                case DRIVING_SCHOOL_LIST:
                    ResultGetDrivingSchoolList resultGetDrivingSchoolList =
                            fromJson(response, ResultGetDrivingSchoolList.class);
                    if (resultGetDrivingSchoolList.isSuccess()) {
                        // The list is cleared only after a successful first-page reply. A failure
                        // keeps the rows on screen.
                        if (takenId.equals("")) {
                            /*刷新*/
                            mDrivingSchoolList.clear();
                        }
                        ResultGetDrivingSchoolList.Data data = resultGetDrivingSchoolList.getData();
                        List<DrivingSchoolListItem> newList = data.getSchools();
                        if (newList.size() > 0) {
                            mDrivingSchoolList.addAll(newList);
                        }
                        // A full page enables load-more and a short one ends paging. With 23
                        // schools the pages hold 10, 10 and 3, after which load-more turns off.
                        // With exactly 20, one extra request returns 0 before it turns off.
                        mDrivingSchoolListView.setPullLoadEnable(newList.size() == TAKE_COUNT);
                        mDrivingSchoolAdapter.notifyDataSetChanged();
                        emptyView.setVisibility(mDrivingSchoolList.size() > 0
                                ? View.INVISIBLE : View.VISIBLE);
                        // The cursor advances only on success, so a failed load-more can be
                        // retried from the same point.
                        takenId = data.getTakenId();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
