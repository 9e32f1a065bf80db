/*
 * Supplies the square thumbnail cells of a topic's photo grid, one PhotoView per Photo, sized so
 * that three fit across F.mDisplayWidth after the margins.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.common.view.photoview.PhotoView;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.model.Photo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class TopicPhotoAdapter extends ArrayAdapter<Photo> {

    private Context context;
    private DisplayImageOptions options;

    public TopicPhotoAdapter(Context context, List<Photo> objects) {
        super(context, 0, objects);
        this.context = context;

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.bg_default_image)
                .showImageForEmptyUri(R.mipmap.bg_default_image)
                .showImageOnFail(R.mipmap.bg_default_image)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused; every call builds a fresh PhotoView.
        PhotoView photoView = new PhotoView(context);

        // F.mDisplayWidth minus two dimension margins, split in three. With 1080 px and margins of
        // 90 and 30 px, each cell is (1080 - 90 - 30) / 3 = 320 px square.
        int width = (F.mDisplayWidth - context.getResources().getDimensionPixelSize(R.dimen.x60) -
                context.getResources().getDimensionPixelSize(R.dimen.y20)) / 3;

        photoView.setLayoutParams(new AbsListView.LayoutParams(width, width));
        // FIT_XY stretches each thumbnail to fill the square cell, whatever its aspect ratio.
        photoView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoaderUtil.display(getItem(position).getThumbnailUrl(), photoView, options);
        photoView.disenable();

        return photoView;
    }

}
