/*
 * Reuses the parent's rows and only recolours the text: the row at selectPos is deep sky blue and
 * every other row is boulder.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallazo.weclub.R;
import com.vallazo.weclub.model.GeoCity;

import java.util.List;

/**
 * GeoCityAdapter's rows for CitySelectPopup, with the chosen row highlighted (-1: none).
 */
public class GeoCitySelectAdapter extends GeoCityAdapter {
    /**
     * -1 matches no position, so no row is highlighted until setSelectPos is called.
     */
    private int selectPos = -1;

    public GeoCitySelectAdapter(Context context, List<GeoCity> objects) {
        super(context, objects);
    }

    public void setSelectPos(int pos) {
        selectPos = pos;
        // Redraws the visible rows so the old highlight is cleared and the new one shown.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // The colour is set on every bind, either way, so a recycled row that was highlighted
        // turns back to boulder.
        view.setTextColor(getContext().getResources().getColor(position == selectPos
                ? R.color.deep_sky_blue : R.color.boulder));
        return view;
    }
}
