/*
 * Lists coaches, showing for each an avatar, name, driving years, a recommended badge, a truncated
 * summary, the driving school name, the average score on a rating bar and the lowest price.
 * Avatars load through ImageLoaderUtil with the default avatar as the fallback. Rows are reused
 * through a ViewHolder stored as the row's tag, and every field is rewritten on each bind so
 * nothing from a previous coach remains.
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
import com.vallazo.weclub.model.CoachListItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class CoachListAdapter extends ArrayAdapter<CoachListItem> {
    private Context context;
    private DisplayImageOptions photoOptions;

    public CoachListAdapter(Context context, List<CoachListItem> list) {
        super(context, 0, list);
        this.context = context;

        // The default avatar covers the loading, empty-URL and failed cases, so a reused row shows
        // the placeholder instead of the previous coach's photo while loading.
        photoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_avatar_default)
                .showImageForEmptyUri(R.mipmap.ic_avatar_default)
                .showImageOnFail(R.mipmap.ic_avatar_default).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coach_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CoachListItem item = getItem(position);
        viewHolder.setContent(item);
        return convertView;
    }

    private final class ViewHolder {
        CustomShapeImageView imgAvatar;
        TextView tvName;
        TextView tvDrivingYear;
        TextView tvRecommend;
        TextView tvSummary;
        TextView tvDrivingSchool;
        RatingBar rbScore;
        TextView tvPrice;


        public ViewHolder(View convertView) {
            imgAvatar = (CustomShapeImageView) convertView.findViewById(R.id.item_coach_list_img_avatar);
            tvName = (TextView) convertView.findViewById(R.id.item_coach_list_tv_name);
            tvDrivingYear = (TextView) convertView.findViewById(R.id.item_coach_list_tv_driving_year);
            tvRecommend = (TextView) convertView.findViewById(R.id.item_coach_list_tv_recommend);
            tvSummary = (TextView) convertView.findViewById(R.id.item_coach_list_tv_summary);
            tvDrivingSchool = (TextView) convertView.findViewById(R.id.item_coach_list_tv_driving_school);
            rbScore = (RatingBar) convertView.findViewById(R.id.item_coach_list_rating);
            tvPrice = (TextView) convertView.findViewById(R.id.item_coach_list_tv_price);


        }

        public void setContent(CoachListItem item) {
            ImageLoaderUtil.display(item.getCoachAvatar(), imgAvatar, photoOptions);
            tvName.setText(item.getName());
            // The "" prefix makes the value a String. A bare int passed to setText would be
            // treated as a resource id.
            tvDrivingYear.setText("" + item.getDrivingYear());
            // INVISIBLE keeps the badge's space, so the other views do not shift between
            // recommended and plain coaches.
            tvRecommend.setVisibility(item.isRecommended() ? View.VISIBLE : View.INVISIBLE);
            tvSummary.setText(item.getTruncatedSummary());
            // Every item must have a driving school, because its name is read without a null
            // check.
            tvDrivingSchool.setText(item.getDrivingSchool().getSchoolName());
            // The rating bar draws the average score directly; its star count and step come from
            // the layout.
            rbScore.setRating(item.getAvgScore());
            tvPrice.setText(item.getLowestPrice() + "");
        }
    }

}
