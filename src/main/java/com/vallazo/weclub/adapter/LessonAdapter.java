/*
 * Lists lessons, each row offering a video entry and, when the lesson has one, a practice entry.
 * getView recycles rows through a ViewHolder and fills the thumbnail and the two labels. It then
 * tags both containers with the row position. onClick maps the tapped container to onVideoClick or
 * onPracticeClick on the listener set through setOnLessonItemClickListener. Without a listener,
 * taps do nothing, and the adapter itself never starts a screen.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.weclub.R;
import com.vallazo.weclub.model.Lesson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class LessonAdapter extends ArrayAdapter<Lesson> implements View.OnClickListener {

    private Context context;
    /**
     * Uses the same placeholder for loading, an empty URI and a failed load of a lesson thumbnail.
     */
    private DisplayImageOptions options;//显示图片的选项

    /**
     * May stay null. onClick checks it before each callback.
     */
    private OnLessonItemClickListener listener;

    public LessonAdapter(Context context, List<Lesson> objects) {
        super(context, 0, objects);
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_driving_school_default)//设置图片在加载期间显示的图片
                .showImageForEmptyUri(R.mipmap.ic_driving_school_default)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.ic_driving_school_default)//设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)//缓存到文件系统中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void setOnLessonItemClickListener(OnLessonItemClickListener l) {
        this.listener = l;
    }
    /**
     * Both callbacks receive the adapter position, so a receiver can look the lesson up with
     * getItem(position).
     */
    public interface OnLessonItemClickListener {
        public void onVideoClick(int position);
        public void onPracticeClick(int position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lesson, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Lesson item = getItem(position);
        holder.setContent(item);

        // Re-tagged on every bind because a recycled row may now show another lesson.
        holder.videoContainer.setTag(position);
        holder.videoContainer.setOnClickListener(this);
        holder.practiceContainer.setTag(position);
        holder.practiceContainer.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position set in getView, unboxed here.
        int position = (int)v.getTag();
        switch (v.getId()) {
            case R.id.item_lesson_video_container://教学视频
                if (listener != null) {
                    listener.onVideoClick(position);
                }
                break;
            case R.id.item_lesson_practice_container://随堂练习
                if (listener != null) {
                    listener.onPracticeClick(position);
                }
                break;
        }
    }

    private final class ViewHolder {

        View videoContainer;
        View practiceContainer;
        ImageView imgThumbnail;//视频的封面
        TextView tvName;//视频的名称
        TextView tvPracticeName;

        public ViewHolder(View v) {
            videoContainer = v.findViewById(R.id.item_lesson_video_container);
            practiceContainer = v.findViewById(R.id.item_lesson_practice_container);
            imgThumbnail = (ImageView) v.findViewById(R.id.item_lesson_thumbnail);
            tvName = (TextView) v.findViewById(R.id.item_lesson_name);
            tvPracticeName = (TextView) v.findViewById(R.id.item_lesson_practice_name);
        }

        public void setContent(Lesson item) {

            // GONE removes the practice entry's space entirely. Both branches set visibility so
            // that a recycled row does not keep the previous lesson's state.
            if (item.isHasPractice()) {
                practiceContainer.setVisibility(View.VISIBLE);
            } else {
                practiceContainer.setVisibility(View.GONE);
            }

            String thumbnailUrl = item.getThumbnail();
            ImageLoaderUtil.display(thumbnailUrl, imgThumbnail, options);

            tvName.setText(item.getLessonName() + "　视频教学");
            tvPracticeName.setText(item.getLessonName() + "　随堂练习");
        }

    }
}
