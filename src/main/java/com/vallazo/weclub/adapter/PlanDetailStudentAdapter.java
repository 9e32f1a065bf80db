/*
 * Binds Student records to list rows that show an avatar, a name and a contact phone. getView
 * inflates a row only when no recycled view is given and keeps a ViewHolder in the view's tag, so
 * later binds skip the id lookups. setContent fills all three fields on every bind, so a reused
 * row keeps nothing from the student it showed before.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.weclub.R;
import com.vallazo.weclub.model.Student;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class PlanDetailStudentAdapter extends ArrayAdapter<Student> {
    private Context context;
    private DisplayImageOptions photoOptions;
    public PlanDetailStudentAdapter(Context context, List<Student> objects) {
        super(context, 0, objects);
        this.context=context;
        // The default avatar stands in while loading, for an empty address and after a failed
        // load. Images are cached in memory and on disk, and RGB_565 uses two bytes per pixel
        // instead of four, with no alpha channel.
        photoOptions=new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_avatar_default)
                .showImageForEmptyUri(R.mipmap.ic_avatar_default)
                .showImageOnFail(R.mipmap.ic_avatar_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_plan_detail_student,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        Student item=getItem(position);
        holder.setContent(item);
        return convertView;
    }
    private final class ViewHolder{
        CustomShapeImageView imgAvatar;
        TextView tvName;
        TextView tvPhone;
        public ViewHolder(View view){
            imgAvatar=(CustomShapeImageView)view.findViewById(R.id.item_student_img_avatar);
            tvName=(TextView)view.findViewById(R.id.item_student_tv_name);
            tvPhone=(TextView)view.findViewById(R.id.item_student_tv_phone);
        }
        public void setContent(Student item){
            ImageLoaderUtil.display(item.getAvatar(),imgAvatar,photoOptions);
            tvName.setText(item.getName());
            tvPhone.setText(item.getContactPhone());
        }

    }
}
