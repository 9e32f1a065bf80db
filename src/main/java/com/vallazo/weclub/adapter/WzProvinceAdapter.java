/*
 * Adapter for a list of provinces. Each row is an item_region view, inflated only when no recycled
 * view is given, and its text view shows the province field.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vallazo.weclub.R;
import com.vallazo.weclub.model.WzProvince;

import java.util.List;

/**
 * One row per province name, for WzRegionSelectActivity.
 */
public class WzProvinceAdapter extends ArrayAdapter<WzProvince> {

    public WzProvinceAdapter(Context context, List<WzProvince> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching keeps item_region's layout parameters
            // and leaves adding the row to the list.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_region, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_region_tv_name)).setText(getItem(position).getProvince());
        return convertView;
    }
}
