/*
 * Lists a student's booked lessons. Each row shows the coach's avatar, name and driving year, the
 * learn date and the start and end times, and either an in-teaching label or a cancel button.
 * getView inflates or recycles a row, fills it through the ViewHolder, tags the cancel button with
 * the row position and makes the adapter its listener. onClick reads that position back and calls
 * OnCancelDateListener.onCancelDate, and ignores the tap if no listener is set. The listener
 * receives only the position, so it must find the lesson through getItem or its own list.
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

public class StudentDatedPlanAdapter extends ArrayAdapter<StudentLesson> implements View.OnClickListener{
    private Context context;
    private DisplayImageOptions photoOptions;
    private OnCancelDateListener listener;

    public StudentDatedPlanAdapter(Context context, List<StudentLesson> objects) {
        super(context, 0, objects);
        this.context=context;
        // These are the same image options as the available-lesson list: bg_default_head while
        // loading, for empty addresses and on failure, memory and disk caching, and 16-bit RGB_565
        // bitmaps without alpha.
        photoOptions=new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.bg_default_head)
                .showImageForEmptyUri(R.mipmap.bg_default_head)
                .showImageOnFail(R.mipmap.bg_default_head)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
    public void setOnCancelDateListener(OnCancelDateListener listener){
        this.listener=listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_student_dated_plan,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        StudentLesson item=getItem(position);
        holder.setContent(item);
        // The position tag is refreshed on each bind, because a recycled button would otherwise
        // report the row it held before.
        holder.btnCancel.setTag(position);
        holder.btnCancel.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer stored by getView; the cancel button is the only view wired to this
        // method.
        int position=(Integer)v.getTag();
        switch (v.getId()){
            case R.id.item_student_dated_plan_btn_cancel:
                if(listener!=null){
                    listener.onCancelDate(position);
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
        TextView tvInTeaching;
        Button btnCancel;
        public ViewHolder(View view){
            imgCoachAvatar=(CustomShapeImageView)view.findViewById(R.id.item_student_dated_plan_img_avatar);
            tvCoachName=(TextView)view.findViewById(R.id.item_student_dated_plan_tv_name);
            tvDrivingYear=(TextView)view.findViewById(R.id.item_student_dated_plan_tv_driving_year);
            tvLearnDate=(TextView)view.findViewById(R.id.item_student_dated_plan_tv_learn_date);
            tvStartTime=(TextView)view.findViewById(R.id.item_student_dated_plan_tv_start_time);
            tvEndTime=(TextView)view.findViewById(R.id.item_student_dated_plan_tv_end_time);
            tvInTeaching=(TextView)view.findViewById(R.id.item_student_dated_plan_tv_in_teaching);
            btnCancel=(Button)view.findViewById(R.id.item_student_dated_plan_btn_cancel);
        }

        public void setContent(StudentLesson item){
            // The coach from getCoach is read without a null check, so every lesson must carry
            // one.
            Coach coach=item.getCoach();
            ImageLoaderUtil.display(coach.getCoachAvatar(),imgCoachAvatar,photoOptions);
            tvCoachName.setText(coach.getName());
            // Appending "" passes text rather than an int, which setText would treat as a string
            // resource id.
            tvDrivingYear.setText(coach.getDrivingYear()+"");
            tvLearnDate.setText(item.getLearnDate());
            tvStartTime.setText(item.getStartTime());
            tvEndTime.setText(item.getEndTime());
            // The label and the button swap on isInTeaching. A lesson in teaching shows the label
            // and hides the cancel button, so it cannot be cancelled from this row. INVISIBLE
            // rather than GONE keeps both slots in the layout, and both calls run on every bind,
            // so a recycled row never keeps the previous lesson's state.
            tvInTeaching.setVisibility(item.isInTeaching()?View.VISIBLE:View.INVISIBLE);
            btnCancel.setVisibility(item.isInTeaching()?View.INVISIBLE:View.VISIBLE);
        }
    }

    public interface OnCancelDateListener{
        void onCancelDate(int position);
    }
}
