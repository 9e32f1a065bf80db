/*
 * Half-screen popup with two linked lists. Tapping a province refills the city list with that
 * province's cities. Tapping a city reports the remembered province and the city name to the
 * listener, then closes the popup. Both lists share one click handler, which tells them apart by
 * the parent view. setProvincesData loads the provinces and preselects the first one's cities, and
 * isDataSet lets callers check whether data was loaded.
 */
package com.vallazo.weclub.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.GeoCitySelectAdapter;
import com.vallazo.weclub.adapter.GeoProvinceSelectAdapter;
import com.vallazo.weclub.model.GeoCity;
import com.vallazo.weclub.model.GeoProvince;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择
 */
public class CitySelectPopup extends PopupWindow implements AdapterView.OnItemClickListener {
  private OnCitySelectListener listener;

  private List<GeoProvince> provinceList;// 省份列表数据
  private GeoProvinceSelectAdapter provinceAdapter;
  private ListView lvProvince;

  private List<GeoCity> cityList;// 地级市列表数据
  private GeoCitySelectAdapter cityAdapter;
  private ListView lvCity;

  public CitySelectPopup(Context context) {
    View view = LayoutInflater.from(context).inflate(R.layout.city_select_popup, null);
    setContentView(view);

    provinceList = new ArrayList<>();
    lvProvince = (ListView) view.findViewById(R.id.city_select_lv_province);
    provinceAdapter = new GeoProvinceSelectAdapter(context, provinceList);
    lvProvince.setAdapter(provinceAdapter);
    lvProvince.setOnItemClickListener(this);

    cityList = new ArrayList<>();
    lvCity = (ListView) view.findViewById(R.id.city_select_lv_city);
    cityAdapter = new GeoCitySelectAdapter(context, cityList);
    lvCity.setAdapter(cityAdapter);
    lvCity.setOnItemClickListener(this);

    setWidth(WindowManager.LayoutParams.MATCH_PARENT);
    setHeight(F.mDisplayHeight / 2);
    setBackgroundDrawable(new BitmapDrawable());//使pop背景透明，也使得pop外层能点击，便于实现外层点击关闭
    setFocusable(true);//响应返回事件
    setTouchable(true);
    setOutsideTouchable(true);//响应外层点击
    setAnimationStyle(R.style.PopupWindowAnimation);
  }

  /**
   * Holds the last province tapped, or the one defaulted by setProvincesData, and is sent together
   * with city.
   */
  private String province;
  private String city;

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
    if (parent == lvProvince) {
      provinceAdapter.setSelectPos(pos);
      // Clears the city highlight, since the old position belongs to the previous province's list.
      cityAdapter.setSelectPos(-1);

      // 改变cityAdapter数据
      GeoProvince geoProvince = provinceList.get(pos);
      // cityList is the same list the adapter holds, so it is cleared and refilled in place rather
      // than replaced.
      cityList.clear();
      cityList.addAll(geoProvince.getCities());
      cityAdapter.notifyDataSetChanged();

      // 标记省名称
      province = geoProvince.getName();

    } else if (parent == lvCity) {
      cityAdapter.setSelectPos(pos);
      city = cityList.get(pos).getName();
      // With no listener set, the popup still closes and the choice is only kept in the fields.
      if(listener!=null)
        listener.onCitySelect(province, city);
      dismiss();
    }
  }

  /**
   * provinces must not be null. After loading, the city list shows the first province's cities.
   * With an empty input, both lists end up empty and province keeps its old value.
   */
  public void setProvincesData(List<GeoProvince> provinces) {
    provinceList.clear();
    if (provinces.size() > 0)
      provinceList.addAll(provinces);
    provinceAdapter.notifyDataSetChanged();

    // 设置默认cityList
    cityList.clear();
    if (provinceList.size() > 0) {
      cityList.addAll(provinceList.get(0).getCities());
      province = provinceList.get(0).getName();
    }
    cityAdapter.notifyDataSetChanged();
  }

  public void setOnCitySelectListener(OnCitySelectListener listener) {
    this.listener = listener;
  }

  public boolean isDataSet() {
    return provinceList.size() > 0;
  }

  public interface OnCitySelectListener {
    void onCitySelect(String province, String city);
  }
}
