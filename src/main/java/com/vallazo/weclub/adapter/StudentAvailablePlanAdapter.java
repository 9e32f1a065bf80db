/*
 * Lists lessons a student can book. Each row shows the lesson's coach with avatar, name and
 * driving year, plus the learn date and the start and end times. getView inflates or recycles a
 * row, fills it through the ViewHolder, tags the date button with the row position and makes the
 * adapter its listener. When the button is tapped, onClick reads the position back and passes it
 * to OnDatePlanListener.onDatePlan, so the listener must look up the lesson itself, for example
 * with getItem. Taps do nothing until setOnDatePlanListener has been called.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.weclub.R;
import com.vallazo.weclub.model.Coach;
import com.vallazo.weclub.model.StudentLesson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class StudentAvailablePlanAdapter extends ArrayAdapter<StudentLesson> implements View.OnClickListener{
    private Context context;
    private DisplayImageOptions photoOptions;
    private OnDatePlanListener listener;

    public StudentAvailablePlanAdapter(Context context, List<StudentLesson> objects) {
        super(context, 0, objects);
        this.context=context;
        // bg_default_head shows while loading, for an empty address and after a failure. Memory
        // and disk caching let rows that scroll back in reuse images, and RGB_565 stores two bytes
        // per pixel with no alpha.
        photoOptions=new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.bg_default_head)
                .showImageForEmptyUri(R.mipmap.bg_default_head)
                .showImageOnFail(R.mipmap.bg_default_head)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
    public void setOnDatePlanListener(OnDatePlanListener listener){
        this.listener=listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_student_available_plan,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        StudentLesson item=getItem(position);
        holder.setContent(item);
        // The button is re-tagged on each bind, since a recycled button may still carry the
        // position of the row it showed before.
        holder.btnDate.setTag(position);
        holder.btnDate.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position=(Integer)v.getTag();
        // The date button is the only view wired to this listener, so this case handles every tap
        // that arrives here.
        switch (v.getId()){
            case R.id.item_student_available_plan_btn_date:
                if(listener!=null){
                    listener.onDatePlan(position);
                }
                break;
        }
    }

    private final class ViewHolder{
        CustomShapeImageView imgCoachAvatar;
        TextView tvCoachName;
        TextView tvDrivingYear;
        TextView tvLearnDate;
        TextView tvStartTime;
        TextView tvEndTime;
        Button btnDate;
        public ViewHolder(View view){
            imgCoachAvatar=(CustomShapeImageView)view.findViewById(R.id.item_student_available_plan_img_avatar);
            tvCoachName=(TextView)view.findViewById(R.id.item_student_available_plan_tv_name);
            tvDrivingYear=(TextView)view.findViewById(R.id.item_student_available_plan_tv_driving_year);
            tvLearnDate=(TextView)view.findViewById(R.id.item_student_available_plan_tv_learn_date);
            tvStartTime=(TextView)view.findViewById(R.id.item_student_available_plan_tv_start_time);
            tvEndTime=(TextView)view.findViewById(R.id.item_student_available_plan_tv_end_time);
            btnDate=(Button)view.findViewById(R.id.item_student_available_plan_btn_date);
        }

        public void setContent(StudentLesson item){
            // getCoach must return a non-null coach, since its fields are read without a check.
            Coach coach=item.getCoach();
            ImageLoaderUtil.display(coach.getCoachAvatar(),imgCoachAvatar,photoOptions);
            tvCoachName.setText(coach.getName());
            // Appending "" hands setText text. A bare int would be taken as a string resource id.
            tvDrivingYear.setText(coach.getDrivingYear()+"");
            tvLearnDate.setText(item.getLearnDate());
            tvStartTime.setText(item.getStartTime());
            tvEndTime.setText(item.getEndTime());
        }
    }

    public interface OnDatePlanListener{
        void onDatePlan(int position);
    }
}
