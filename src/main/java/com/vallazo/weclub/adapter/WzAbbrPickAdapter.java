/*
 * Relies on ArrayAdapter's own binding: each abbreviation string is written into
 * item_region_tv_name of an item_region row.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.vallazo.weclub.R;

/**
 * One cell per plate abbreviation, for WzAbbrPickerPopup.
 */
public class WzAbbrPickAdapter extends ArrayAdapter<String> {

    public WzAbbrPickAdapter(Context context, String[] abbrs) {
        super(context, R.layout.item_region, R.id.item_region_tv_name, abbrs);
    }
}
