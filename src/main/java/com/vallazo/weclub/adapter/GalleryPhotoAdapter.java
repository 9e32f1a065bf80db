/*
 * Grid adapter that shows photo thumbnails without editing. Each cell is an item_gallery_photo
 * view whose image is filled through ImageLoaderUtil with shared options. The image view is tagged
 * with the row position and given this adapter as its click listener. onClick reads that tag back
 * and hands the position to the listener set with setOnGalleryPhotoActionListener, if there is
 * one.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.common.view.photoview.PhotoView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.model.Photo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * Read-only photo grid. A tap on a photo is reported through OnGalleryPhotoActionListener.
 */
public class GalleryPhotoAdapter extends ArrayAdapter<Photo> implements View.OnClickListener {

    private Context context;
    private OnGalleryPhotoActionListener listener;
    private DisplayImageOptions photoOptions;

    public GalleryPhotoAdapter(Context context, List<Photo> objects) {
        super(context, 0, objects);
        this.context = context;
        photoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.bg_default_image)
                .showImageForEmptyUri(R.mipmap.bg_default_image)
                .showImageOnFail(R.mipmap.bg_default_image).cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The add cell and the delete button are hidden only when a view is inflated. A
            // recycled view was also built here, so they stay hidden.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery_photo, null);
            // item_gallery_photo also holds the add cell and the delete button of the editable grid
            convertView.findViewById(R.id.item_gallery_photo_add_img_container).setVisibility(View.GONE);
            convertView.findViewById(R.id.item_gallery_photo_btn_delete).setVisibility(View.GONE);
        }
        PhotoView imageView = (PhotoView) convertView.findViewById(R.id.item_gallery_photo_img);
        ImageLoaderUtil.display(getItem(position).getThumbnailUrl(), imageView, photoOptions);
        // The tag is reset on each bind, because a recycled cell moves to a new position. onClick
        // casts it back to int, so a tap on the fourth cell reports 3.
        imageView.setTag(position);
        imageView.setOnClickListener(this);
        return convertView;
    }

    public void setOnGalleryPhotoActionListener(OnGalleryPhotoActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap does nothing.
        if (listener != null)
            listener.onViewPhoto((int) v.getTag());
    }

    public interface OnGalleryPhotoActionListener {
        void onViewPhoto(int position);
    }
}
