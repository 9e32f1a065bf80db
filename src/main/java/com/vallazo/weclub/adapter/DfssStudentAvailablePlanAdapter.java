/*
 * Binds a list of bookable plans to rows showing date, time slot and lesson name, each with an
 * order button. getView reuses rows through a ViewHolder kept in the view's tag, and on every bind
 * writes the row position into the order button's tag. The adapter is itself the click listener:
 * onClick reads that tag back and passes the index to the OnDatePlanListener, if one is set.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vallazo.weclub.R;
import com.vallazo.weclub.model.DfssStudentAvailablePlan;

import java.util.List;

public class DfssStudentAvailablePlanAdapter extends ArrayAdapter<DfssStudentAvailablePlan>
        implements View.OnClickListener {
    private Context context;
    /**
     * Told the index of the row whose order button was clicked; while it is null, clicks are
     * ignored.
     */
    private OnDatePlanListener listener;

    public void setOnDatePlanListener(OnDatePlanListener listener) {
        this.listener = listener;
    }

    public interface OnDatePlanListener {
        void onDatePlan(int index);
    }

    public DfssStudentAvailablePlanAdapter(Context context, List<DfssStudentAvailablePlan> objects) {
        super(context, 0, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_dfss_student_available_plan, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DfssStudentAvailablePlan item = getItem(position);
        holder.setContent(item);

        // The tag is rewritten on each bind because a recycled row may now show another position;
        // onClick relies on it holding the current one.
        holder.btnOrder.setTag(position);
        holder.btnOrder.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer stored in getView; it is the adapter position, so getItem(index)
        // returns the clicked plan.
        int index = (int) v.getTag();
        switch (v.getId()) {
            case R.id.item_dfss_student_available_plan_btn_date:
                if (this.listener != null) {
                    listener.onDatePlan(index);
                }
                break;
        }
    }

    private final class ViewHolder {
        TextView tvDate;
        TextView tvTime;
        TextView tvLessonName;
        TextView btnOrder;

        public ViewHolder(View view) {
            tvDate = (TextView) view.findViewById(R.id.item_dfss_student_available_plan_date);
            tvTime = (TextView) view.findViewById(R.id.item_dfss_student_available_plan_time);
            tvLessonName = (TextView) view.findViewById(R.id.item_dfss_student_available_plan_lesson_name);
            btnOrder = (TextView) view.findViewById(R.id.item_dfss_student_available_plan_btn_date);
        }

        public void setContent(DfssStudentAvailablePlan item) {
            tvDate.setText(item.getDatingCarDate());
            tvTime.setText(item.getTrainingTimeSlotName());
            tvLessonName.setText(item.getLessonName());
        }
    }
}
