/*
 * Lists a driving school's addresses, one text row each, and prefixes every detailed address with
 * a region string set through setRegion. getView reuses rows through a ViewHolder kept in the
 * view's tag.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vallazo.weclub.R;
import com.vallazo.weclub.model.DrivingSchoolAddress;

import java.util.List;

public class DrivingSchoolAddressAdapter extends ArrayAdapter<DrivingSchoolAddress> {
    public Context context;
    /**
     * Prefix shared by every row and read at bind time, so a new value shows only on rows bound
     * after setRegion is called.
     */
    private String region;

    public DrivingSchoolAddressAdapter(Context context, List<DrivingSchoolAddress> objects) {
        super(context, 0, objects);
        this.context = context;
    }

    public void setRegion(String province, String city) {
        // Leaves out the city when it equals the province: province "A" with city "A" gives "A",
        // while "A" with "B" gives "AB". The province must not be null, since equals is called on
        // it.
        this.region = province + (province.equals(city) ? "" : city);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_driving_school_address,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DrivingSchoolAddress item = getItem(position);
        holder.setContent(item);

        return convertView;
    }

    private final class ViewHolder {
        TextView tvAddress;

        public ViewHolder(View view) {
            tvAddress = (TextView) view.findViewById(R.id.item_driving_school_address_tv_address);
        }

        public void setContent(DrivingSchoolAddress item) {
            tvAddress.setText(region + item.getDetailedAddress());
        }
    }
}
