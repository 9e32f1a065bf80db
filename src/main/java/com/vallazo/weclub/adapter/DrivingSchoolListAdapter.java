/*
 * Renders a list of driving schools. Each row shows a logo, the name, the average score as both
 * stars and a number, the lowest price, and the nearest address with its distance. Image options
 * are built once in the constructor and shared by every row, falling back to a default head image
 * while loading, for an empty url and on failure. getView reuses rows through a ViewHolder kept in
 * the view's tag, and setContent copies one item's fields into it.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.weclub.R;
import com.vallazo.weclub.model.DrivingSchoolListItem;
import com.vallazo.weclub.model.NearestAddress;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class DrivingSchoolListAdapter extends ArrayAdapter<DrivingSchoolListItem> {
    private Context context;
    private DisplayImageOptions photoOptions;

    public DrivingSchoolListAdapter(Context context, List<DrivingSchoolListItem> objects) {
        super(context, 0, objects);
        this.context = context;
        // RGB_565 uses two bytes per pixel and drops alpha, so logos take half the memory of
        // ARGB_8888; images are cached in memory and on disk.
        photoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.bg_default_head)
                .showImageForEmptyUri(R.mipmap.bg_default_head)
                .showImageOnFail(R.mipmap.bg_default_head).cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_driving_school_list,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DrivingSchoolListItem item = getItem(position);
        holder.setContent(item);

        return convertView;
    }

    private final class ViewHolder {
        private CustomShapeImageView imgSchoolLogo;
        private TextView tvSchoolName;
        private RatingBar ratingBar;
        private TextView tvScore;
        private TextView tvAddress;
        private TextView tvPrice;
        private TextView tvDistance;

        public ViewHolder(View view) {
            imgSchoolLogo = (CustomShapeImageView) view.findViewById(R.id.item_driving_school_list_logo);
            tvSchoolName = (TextView) view.findViewById(R.id.item_driving_school_list_tv_name);
            ratingBar = (RatingBar) view.findViewById(R.id.item_driving_school_list_rating);
            tvScore = (TextView) view.findViewById(R.id.item_driving_school_list_tv_score);
            tvAddress = (TextView) view.findViewById(R.id.item_driving_school_list_tv_address);
            tvPrice = (TextView) view.findViewById(R.id.item_driving_school_list_tv_price);
            tvDistance = (TextView) view.findViewById(R.id.item_driving_school_list_tv_distance);
        }

        public void setContent(DrivingSchoolListItem item) {
            // For a missing url the loader sets the default head image, so a reused row does not
            // keep an older logo.
            ImageLoaderUtil.display(item.getSchoolLogo(), imgSchoolLogo, photoOptions);
            tvSchoolName.setText(item.getSchoolName());
            // The same average score drives both the stars and the text beside them; the RatingBar
            // rounds it to its own step size.
            ratingBar.setRating(item.getAvgScore());
            tvScore.setText(item.getAvgScore() + "");
            // Appending "" gives a String, so setText never reads the price as a string resource
            // id.
            tvPrice.setText(item.getLowestPrice() + "");

            NearestAddress address = item.getNearestAddress();
            // The nearest address may be absent. In that case both views are emptied, so a
            // recycled row keeps no other school's address.
            if (address != null) {
                tvAddress.setText(address.getDetailedAddress());
                // The distance is shown as the address returns it; no unit is added here.
                tvDistance.setText(address.getDistance());
            } else {
                tvAddress.setText("");
                tvDistance.setText("");
            }
        }
    }
}
