/*
 * Lists a coach's lessons, showing for each the learn date, start and end times, planned and
 * requested counts, and a status text. All values are copied as text from the CoachLesson model
 * without any computation. Rows are reused through a ViewHolder stored as the row's tag, and the
 * adapter handles no clicks.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vallazo.weclub.R;
import com.vallazo.weclub.model.CoachLesson;

import java.util.List;

public class CoachPlanAdapter extends ArrayAdapter<CoachLesson> {
    private Context context;

    public CoachPlanAdapter(Context context, List<CoachLesson> list) {
        super(context, 0, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a missing convertView is inflated; reused rows get their holder back from the tag
        // set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coach_plan, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CoachLesson coachLesson = getItem(position);
        viewHolder.setContent(coachLesson);
        return convertView;
    }

    private final class ViewHolder {
        TextView tvLearnDate;
        TextView tvStartTime;
        TextView tvEndTime;
        TextView tvPlanCount;
        TextView tvReqCount;
        TextView tvLessonStatus;

        public ViewHolder(View convertView) {
            tvLearnDate = (TextView) convertView.findViewById(R.id.item_coach_plan_tv_learn_date);
            tvStartTime = (TextView) convertView.findViewById(R.id.item_coach_plan_tv_start_time);
            tvEndTime = (TextView) convertView.findViewById(R.id.item_coach_plan_tv_end_time);
            tvPlanCount = (TextView) convertView.findViewById(R.id.item_coach_plan_tv_plan_count);
            tvReqCount = (TextView) convertView.findViewById(R.id.item_coach_plan_tv_req_count);
            tvLessonStatus = (TextView) convertView.findViewById(R.id.item_coach_plan_tv_lesson_status);

        }

        public void setContent(CoachLesson coachLesson) {
            // Date and times are shown exactly as the model gives them; the adapter does no
            // formatting.
            tvLearnDate.setText(coachLesson.getLearnDate());
            tvStartTime.setText(coachLesson.getStartTime());
            tvEndTime.setText(coachLesson.getEndTime());
            // Counts are turned into Strings with "" so that setText does not read an int as a
            // resource id.
            tvPlanCount.setText("" + coachLesson.getPlanCount());
            tvReqCount.setText("" + coachLesson.getReqCount());
            // The displayable status text comes from the model; the adapter maps no status codes
            // itself.
            tvLessonStatus.setText(coachLesson.getLessonStatusTxt());
        }
    }

}
