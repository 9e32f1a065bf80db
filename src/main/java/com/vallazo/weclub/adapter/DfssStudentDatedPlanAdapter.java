/*
 * Binds a list of booked plans to rows showing date, time slot, lesson, car number, coach and
 * address, with a cancel button. Rows are reused through a ViewHolder kept in the view's tag, and
 * each bind writes the row position into the cancel button's tag. Clicks on that button reach
 * onClick in the adapter, which forwards the stored index to the OnCancelDateListener when one is
 * set.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vallazo.weclub.R;
import com.vallazo.weclub.model.DfssStudentDatedPlan;

import java.util.List;

public class DfssStudentDatedPlanAdapter extends ArrayAdapter<DfssStudentDatedPlan>
        implements View.OnClickListener {
    private Context context;
    /**
     * Told the row index when its cancel button is clicked; while it is null, clicks do nothing.
     */
    private OnCancelDateListener listener;

    public void setOnCancelDateListener(OnCancelDateListener listener) {
        this.listener = listener;
    }

    public interface OnCancelDateListener {
        void onCancelDate(int index);
    }

    public DfssStudentDatedPlanAdapter(Context context, List<DfssStudentDatedPlan> objects) {
        super(context, 0, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dfss_student_dated_plan,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DfssStudentDatedPlan item = getItem(position);
        holder.setContent(item);

        // The position is set on every bind because a recycled row can move to a different
        // position; otherwise a click would report the row's old index.
        holder.btnCancel.setTag(position);
        holder.btnCancel.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Reads back the position stored in getView; the switch acts only on the cancel button's
        // id.
        int index = (int) v.getTag();
        switch (v.getId()) {
            case R.id.item_dfss_student_date_plan_btn_cancel:
                if (this.listener != null) {
                    listener.onCancelDate(index);
                }
                break;
        }
    }

    private final class ViewHolder {
        TextView tvDate;
        TextView tvTime;
        TextView tvLessonName;
        TextView tvCarNum;
        TextView tvCoachName;
        TextView tvAddress;
        TextView btnCancel;

        public ViewHolder(View view) {
            tvDate = (TextView) view.findViewById(R.id.item_dfss_student_dated_plan_date);
            tvTime = (TextView) view.findViewById(R.id.item_dfss_student_dated_plan_time);
            tvLessonName = (TextView) view.findViewById(R.id.item_dfss_student_dated_plan_lesson_name);
            tvCarNum = (TextView) view.findViewById(R.id.item_dfss_student_dated_plan_car_num);
            tvCoachName = (TextView) view.findViewById(R.id.item_dfss_student_dated_plan_coach_name);
            tvAddress = (TextView) view.findViewById(R.id.item_dfss_student_dated_plan_address);
            btnCancel = (TextView) view.findViewById(R.id.item_dfss_student_date_plan_btn_cancel);
        }

        public void setContent(DfssStudentDatedPlan item) {
            tvDate.setText(item.getDatingCarDate());
            tvTime.setText(item.getTrainingTimeSlotName());
            tvLessonName.setText(item.getLessonName());
            tvCarNum.setText(item.getCardNum());
            tvCoachName.setText(item.getCoachName());
            tvAddress.setText(item.getAddress());
            // Visibility is set in both cases, so a recycled row that showed a cancellable plan
            // does not keep its button; GONE also drops the button's layout space.
            btnCancel.setVisibility(item.isCanCancel() ? View.VISIBLE : View.GONE);
        }
    }
}
