/*
 * Lists videos as rows with a 16:9 thumbnail, a watched flag and a name followed by its seconds
 * text. The one row that is playing shows a pause icon. That state lives in two fields:
 * setCurrentPlay records which row and setIsPlaying records whether it plays, and getView reads
 * both when choosing each row's icon.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.model.Video;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class VideoAdapter extends ArrayAdapter<Video> {

    private Context context;
    private DisplayImageOptions options;

    /**
     * -1 matches no position, so until a row is set every row shows the play icon.
     */
    private int currentPlayPos = -1;
    private boolean isPlaying;

    public VideoAdapter(Context context, List<Video> objects) {
        super(context, 0, objects);
        this.context = context;

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_driving_school_default)
                .showImageForEmptyUri(R.mipmap.ic_driving_school_default)
                .showImageOnFail(R.mipmap.ic_driving_school_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Does not redraw. Call it before setIsPlaying, or the new row's icon only updates on the next
     * refresh.
     */
    public void setCurrentPlay(int position) {
        this.currentPlayPos = position;
    }

    /**
     * Redraws every row so the play and pause icons follow the new state.
     */
    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Video item = getItem(position);
        holder.setContent(item);

        // Thumbnail width is F.mDisplayWidth minus a margin, split in three, and the height keeps
        // 16:9. If that difference is 960 px, the thumbnail is 320 wide and 320 / 16 * 9 = 180
        // high.
        int width = (F.mDisplayWidth - context.getResources().getDimensionPixelSize(R.dimen.x80)) / 3;
        int height = (int) (width * 1.0/ 16 * 9);

        holder.thumbnailContainer.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // Only the row at currentPlayPos shows pause, and only while isPlaying is true.
        holder.imgPlayStatus.setImageResource((currentPlayPos == position && isPlaying) ?
                R.mipmap.ic_video_pause_small : R.mipmap.ic_video_play_small);

        return convertView;
    }

    /**
     * @return current play position
     */
    public int getCurrentPlayPos() {
        return currentPlayPos;
    }

    private final class ViewHolder {
        public View thumbnailContainer;
        public ImageView imgThumbnail, imgPlayStatus, imgLearnedFlag;
        public TextView tvName;

        public ViewHolder(View v) {
            thumbnailContainer = v.findViewById(R.id.item_video_thumbnail_container);
            imgThumbnail = (ImageView) v.findViewById(R.id.item_video_thumbnail);
            imgPlayStatus = (ImageView) v.findViewById(R.id.item_video_play_status);
            imgLearnedFlag = (ImageView) v.findViewById(R.id.item_video_learned_flag);
            tvName = (TextView) v.findViewById(R.id.item_video_name);
        }

        public void setContent(Video item) {
            ImageLoaderUtil.display(item.getVideoThumbnail(), imgThumbnail, options);
            // INVISIBLE keeps the flag's space, so unwatched rows lay out the same as watched
            // ones.
            imgLearnedFlag.setVisibility(item.isWatched() ? View.VISIBLE : View.INVISIBLE);
            tvName.setText(item.getVideoName() + " " + item.getVideoSecondsTxt());
        }
    }
}
