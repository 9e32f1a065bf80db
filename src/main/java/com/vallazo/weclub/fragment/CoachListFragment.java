/*
 * Lists coaches for one province and city, sorted by popularity or price with takenId paging, and
 * lets the user change city through a popup or open a coach's details. Four flags hold which sort
 * tab is selected and in which direction; refreshSelectTab paints the tabs from them and derives
 * orderBy, which initParams sends with the location and cursor. Sort and city changes call reload,
 * which resets the cursor, and disposeResult replaces or appends the coach list depending on
 * whether the cursor was still empty. The province list for the popup is fetched once into
 * F.geoProvinces and reused afterwards.
 */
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
import com.vallazo.weclub.activity.CoachDetailActivity;
import com.vallazo.weclub.adapter.CoachListAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.constants.OrderBy;
import com.vallazo.weclub.model.CoachListItem;
import com.vallazo.weclub.model.GeoProvince;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.ResultGetCoachList;
import com.vallazo.weclub.result.ResultGetGeoProvince;
import com.vallazo.weclub.view.CitySelectPopup;
import com.vallazo.weclub.view.IconFontTextView;

import java.util.ArrayList;
import java.util.List;

public class CoachListFragment extends DataLoadFragment implements
        View.OnClickListener, WaterDropListView.IWaterDropListViewListener,
        CitySelectPopup.OnCitySelectListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {

    private String province;
    private String city;
    private OrderBy orderBy = OrderBy.POPULARITY_DESC;
    /**
     * Paging cursor: empty requests the first page, otherwise it holds the value from the last
     * successful COACH_LIST reply.
     */
    private String takenId = "";

    private List<CoachListItem> mCoachList;
    private CoachListAdapter mCoachAdapter;
    private WaterDropListView mCoachListView;
    private TextView tvCity;
    private TextView tvPopularity;
    private TextView tvPrice;
    private IconFontTextView iftCityArrow;
    private IconFontTextView iftPopularityArrow;
    private IconFontTextView iftPriceArrow;
    private CircleProgressBar mCircleProgressBar;
    private View emptyView;

    /**
     * Direction and selection of the two sort tabs; at most one isSelectBy flag is true, and both
     * are false while the city popup is open.
     */
    private boolean isPopularityAsc;
    private boolean isPriceAsc;
    private boolean isSelectByPopularity;
    private boolean isSelectByPrice;

    private CitySelectPopup citySelectPopup;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_coach_list;
    }

    @Override
    protected void init() {
        initView();
        setListener();

        // The first load uses the location and order set in initView.
        loadData(API.COACH_LIST, false);
    }

    private void initView() {
        tvCity = (TextView) findViewById(R.id.coach_list_tv_city);
        tvPopularity = (TextView) findViewById(R.id.coach_list_tv_popularity);
        tvPrice = (TextView) findViewById(R.id.coach_list_tv_price);
        iftCityArrow = (IconFontTextView) findViewById(R.id.coach_list_ift_city_arrow);
        iftPopularityArrow = (IconFontTextView) findViewById(R.id.coach_list_ift_popularity_arrow);
        iftPriceArrow = (IconFontTextView) findViewById(R.id.coach_list_ift_price_arrow);
        mCoachList = new ArrayList<>();
        mCoachListView = (WaterDropListView) findViewById(R.id.coach_list_listview);
        mCoachListView.setPullLoadEnable(false);
        mCoachAdapter = new CoachListAdapter(mContext, mCoachList);
        mCoachListView.setAdapter(mCoachAdapter);
        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.coach_list_progressbar);
        emptyView = findViewById(R.id.coach_list_empty);

        citySelectPopup = new CitySelectPopup(mContext);

        // An empty F.lbsProvince or F.lbsCity falls back to 北京, so the first request always
        // carries a location.
        province = TextUtils.isEmpty(F.lbsProvince) ? "北京" : F.lbsProvince;
        city = TextUtils.isEmpty(F.lbsCity) ? "北京" : F.lbsCity;
        tvCity.setText(city);

        // Starts on popularity, descending, so refreshSelectTab sets orderBy to POPULARITY_DESC,
        // matching the field's initial value.
        isSelectByPopularity = true;
        isPopularityAsc = false;
        refreshSelectTab();
    }

    private void setListener() {
        int[] resIds = {
                R.id.coach_list_ll_select_by_city,
                R.id.coach_list_ll_select_by_popularity,
                R.id.coach_list_ll_select_by_price
        };

        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mCoachListView.setWaterDropListViewListener(this);
        mCoachListView.setOnItemClickListener(this);
        citySelectPopup.setOnCitySelectListener(this);
        citySelectPopup.setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coach_list_ll_select_by_city:
                // Highlights the city tab and swaps its arrow glyph while the popup is open;
                // onDismiss restores both.
                tvCity.setTextColor(getResources().getColor(R.color.deep_sky_blue));
                iftCityArrow.setText("\ue661");
                iftCityArrow.setTextColor(getResources().getColor(R.color.deep_sky_blue));
                showCitySelectPopup();
                break;

            case R.id.coach_list_ll_select_by_popularity:
                isSelectByPopularity = true;
                isSelectByPrice = false;
                // Each tap flips this tab's direction and clears the other's, so switching
                // straight from one sort tab to the other always begins ascending: from the start,
                // tapping popularity then price gives POPULARITY_ASC then PRICE_ASC, and a second
                // price tap gives PRICE_DESC.
                isPopularityAsc = !isPopularityAsc;
                isPriceAsc = false;
                refreshSelectTab();
                reload();
                break;

            case R.id.coach_list_ll_select_by_price:
                isSelectByPopularity = false;
                isSelectByPrice = true;
                isPriceAsc = !isPriceAsc;
                isPopularityAsc = false;
                refreshSelectTab();
                reload();
                break;
        }
    }

    private void showCitySelectPopup() {
        // With no provinces cached the list is requested and disposeResult opens the popup once it
        // arrives; with a cache the popup is filled once, then simply shown.
        if (F.geoProvinces == null) {
            loadData(API.GEO_PROVINCES, true);
        } else if (!citySelectPopup.isDataSet()) {
            citySelectPopup.setProvincesData(F.geoProvinces);
            showPopup();
        } else {
            showPopup();
        }
    }

    private void showPopup() {
        // Clearing both tabs greys them out but leaves orderBy at its last value, so a city picked
        // from the popup is searched with the previous sort.
        isSelectByPopularity = false;
        isSelectByPrice = false;
        refreshSelectTab();
        citySelectPopup.showAsDropDown(findViewById(R.id.coach_list_divider), 0, 0);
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
        Bundle extra = new Bundle();
        // position - 1 maps the tapped row to mCoachList, so position 1 opens the first coach.
        extra.putLong("coach_id", mCoachList.get(position - 1).getCoachId());
        switchActivity(CoachDetailActivity.class, extra);
    }

    private void refreshSelectTab() {
        tvPopularity.setTextColor(getResources().getColor(isSelectByPopularity
                ? R.color.deep_sky_blue
                : R.color.boulder
        ));
        iftPopularityArrow.setText(isPopularityAsc ? "\ue661" : "\ue662");
        iftPopularityArrow.setTextColor(getResources().getColor(isSelectByPopularity
                ? R.color.deep_sky_blue
                : R.color.boulder
        ));
        if (isSelectByPopularity)
            orderBy = isPopularityAsc
                    ? OrderBy.POPULARITY_ASC
                    : OrderBy.POPULARITY_DESC;

        tvPrice.setTextColor(getResources().getColor(isSelectByPrice
                ? R.color.deep_sky_blue
                : R.color.boulder
        ));
        iftPriceArrow.setText(isPriceAsc ? "\ue661" : "\ue662");
        iftPriceArrow.setTextColor(getResources().getColor(isSelectByPrice
                ? R.color.deep_sky_blue
                : R.color.boulder
        ));
        if (isSelectByPrice)
            orderBy = isPriceAsc
                    ? OrderBy.PRICE_ASC
                    : OrderBy.PRICE_DESC;
    }

    private void reload() {
        // Used after a sort or city change; resetting the cursor makes the reply replace the list
        // instead of appending to it.
        takenId = "";
        loadData(API.COACH_LIST, true);
    }

    @Override
    public void onRefresh() {
        takenId = "";
        loadData(API.COACH_LIST, false);
    }

    @Override
    public void onLoadMore() {
        // The cursor is kept, so the page after the last reply is requested.
        loadData(API.COACH_LIST, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case COACH_LIST:
                param.addParam("province", province);
                param.addParam("city", city);
                param.addParam("takenId", takenId);
                param.addParam("takeCount", TAKE_COUNT);
                param.addParam("orderBy", orderBy.getType());
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // Reads takenId before it is overwritten below, so a first-page reply ends the refresh
        // animation and a later page ends load-more; the progress bar is hidden on every reply,
        // including a null one and GEO_PROVINCES.
        if (takenId.equals("")) mCoachListView.stopRefresh();
        else mCoachListView.stopLoadMore();
        mCircleProgressBar.setVisibility(View.INVISIBLE);

        if (response == null) return;
        switch (api) {
            case COACH_LIST:
                ResultGetCoachList resultGetCoachList = fromJson(response, ResultGetCoachList.class);
                if (resultGetCoachList.isSuccess()) {
                    if (takenId.equals("")) mCoachList.clear();

                    ResultGetCoachList.Data data = resultGetCoachList.getData();
                    List<CoachListItem> newList = data.getCoaches();

                    if (newList.size() > 0) mCoachList.addAll(newList);

                    // A full page of TAKE_COUNT coaches may have more after it, so pulling up
                    // stays on; a shorter page is the last.
                    mCoachListView.setPullLoadEnable(newList.size() == TAKE_COUNT);
                    mCoachAdapter.notifyDataSetChanged();
                    // The empty view appears only after a successful reply leaves no coaches, for
                    // example a city with none.
                    emptyView.setVisibility(mCoachList.size() > 0 ? View.INVISIBLE : View.VISIBLE);

                    // Updated last, after the check above that chose between clearing and
                    // appending.
                    takenId = data.getTakenId();
                }
                break;

            case GEO_PROVINCES: {
                ResultGetGeoProvince resultGetGeoProvince = fromJson(response, ResultGetGeoProvince.class);
                if (resultGetGeoProvince.isSuccess()) {
                    List<GeoProvince> newList = resultGetGeoProvince.getData().getProvinces();
                    // An empty province list leaves F.geoProvinces as it was, so while it is null
                    // the next city tap requests again; otherwise the list is copied into a new
                    // one, fed to the popup, and the popup is opened.
                    if (newList.size() > 0) {
                        F.geoProvinces = new ArrayList<>();
                        F.geoProvinces.addAll(newList);
                        citySelectPopup.setProvincesData(F.geoProvinces);
                        showPopup();
                    }
                }
                break;
            }
        }
    }
}
