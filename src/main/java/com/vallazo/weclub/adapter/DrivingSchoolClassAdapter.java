/*
 * Shows driving school classes as rows with a cover image, name, price and training range. The
 * constructor builds one set of image options that every row shares, using the same default class
 * background while loading, for a missing url and on failure. getView reuses rows through a
 * ViewHolder kept in the view's tag, and setContent fills it from the class at that position,
 * loading the cover through ImageLoaderUtil.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.common.view.SelectableRoundedImageView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.model.DrivingSchoolClass;
import com.vallazo.weclub.model.Photo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class DrivingSchoolClassAdapter extends ArrayAdapter<DrivingSchoolClass> {
    private Context context;
    /**
     * Cached in memory and on disk; RGB_565 stores each pixel in two bytes with no alpha, half the
     * size of ARGB_8888.
     */
    private DisplayImageOptions photoOptions;

    public DrivingSchoolClassAdapter(Context context, List<DrivingSchoolClass> objects) {
        super(context, 0, objects);
        this.context = context;
        // Built once here rather than per row, since every row uses the same options.
        photoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_default_class_bg)
                .showImageForEmptyUri(R.mipmap.ic_default_class_bg)
                .showImageOnFail(R.mipmap.ic_default_class_bg).cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_driving_school_class,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DrivingSchoolClass item = getItem(position);
        // Binding runs for reused rows as well, so every field is overwritten each time.
        holder.setContent(item);

        return convertView;
    }

    private final class ViewHolder {
        SelectableRoundedImageView imgPhoto;
        TextView tvName;
        TextView tvPrice;
        TextView tvTrainingFrom;
        TextView tvTrainingTo;

        public ViewHolder(View view) {
            imgPhoto = (SelectableRoundedImageView) view
                    .findViewById(R.id.item_driving_school_class_photo);
            tvName = (TextView) view.findViewById(R.id.item_driving_school_class_tv_name);
            tvPrice = (TextView) view.findViewById(R.id.item_driving_school_class_tv_price);
            tvTrainingFrom = (TextView) view
                    .findViewById(R.id.item_driving_school_class_tv_training_from);
            tvTrainingTo = (TextView) view.findViewById(R.id.item_driving_school_class_tv_training_to);
        }

        public void setContent(DrivingSchoolClass item) {
            // getPhotos must not return null, because size() is called on the result.
            List<Photo> photos = item.getPhotos();
            // Only the first photo is used as the class cover. With an empty list the default
            // image is shown, so a recycled row keeps no other class's cover.
            if (photos.size() > 0) {
                ImageLoaderUtil.display(photos.get(0).getUrl(), imgPhoto, photoOptions);
            } else {
                ImageLoaderUtil.display(null, imgPhoto, photoOptions);
            }

            tvName.setText(item.getClassName());
            // Appending "" turns the price into a String, so setText never treats it as a string
            // resource id.
            tvPrice.setText(item.getPrice() + "");
            // The training start and end values are shown exactly as the item returns them, with
            // no formatting.
            tvTrainingFrom.setText(item.getTrainingFrom());
            tvTrainingTo.setText(item.getTrainingTo());
        }
    }
}
