/*
 * Lists coach classes, each with a checked or unchecked icon chosen from isAdded, plus its name
 * and price. The divider is hidden under the last row only. Rows are reused through a ViewHolder
 * stored as the row's tag, and the adapter handles no clicks.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vallazo.weclub.R;
import com.vallazo.weclub.model.CoachClass;
import com.vallazo.weclub.view.IconFontTextView;

import java.util.List;

public class CoachClassAdapter extends ArrayAdapter<CoachClass> {
    private Context context;

    public CoachClassAdapter(Context context, List<CoachClass> list) {
        super(context, 0, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coach_class, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CoachClass coachClass = getItem(position);
        viewHolder.setContent(coachClass);
        // Recomputed on every bind because a reused row may have hidden its divider before. With 4
        // items, only position 3 (4 - 1) gets GONE.
        viewHolder.divider.setVisibility(position == (getCount() - 1) ? View.GONE : View.VISIBLE);


        return convertView;
    }

    private final class ViewHolder {
        IconFontTextView iftCheckFlag;
        IconFontTextView iftUncheckFlag;
        TextView tvClassName;
        TextView tvPrice;
        View divider;

        public ViewHolder(View convertView) {
            iftCheckFlag = (IconFontTextView) convertView.findViewById(R.id.item_coach_class_check_flag);
            iftUncheckFlag = (IconFontTextView) convertView.findViewById(R.id.item_coach_class_uncheck_flag);
            tvClassName = (TextView) convertView.findViewById(R.id.item_coach_class_tv_name);
            tvPrice = (TextView) convertView.findViewById(R.id.item_coach_class_tv_price);
            divider = convertView.findViewById(R.id.item_coach_class_divider);


        }

        public void setContent(CoachClass coachClass) {
            // The two flags are set from the same value, so exactly one of them is visible.
            iftCheckFlag.setVisibility(coachClass.isAdded() ? View.VISIBLE : View.GONE);
            iftUncheckFlag.setVisibility(!coachClass.isAdded() ? View.VISIBLE : View.GONE);
            tvClassName.setText(coachClass.getClassName());
            // Concatenating with "" turns the number into a String. If getPrice returns an int,
            // passing it bare to setText would be read as a string resource id.
            tvPrice.setText(coachClass.getPrice() + "");
        }
    }
}
