/*
 * List adapter for friends. getView inflates item_friend only for a new row view, keeps its three
 * child views in a ViewHolder stored as the view's tag, and on every call fills them from the
 * Friend at that position. The avatar goes through ImageLoaderUtil with one set of display
 * options, built in the constructor and shared by all rows.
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
import com.vallazo.weclub.model.Friend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 好友列表：头像、姓名、地区。点击条目由列表处理（进入聊天）
 */
public class FriendsAdapter extends ArrayAdapter<Friend> {

    private Context context;
    private DisplayImageOptions options;

    public FriendsAdapter(Context context, List<Friend> objects) {
        super(context, 0, objects);
        this.context = context;
        // The default head image shows while loading, for an empty URI and on failure. RGB_565
        // takes two bytes per pixel instead of four, and images are cached both in memory and on
        // disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.bg_default_head)
                .showImageForEmptyUri(R.mipmap.bg_default_head)
                .showImageOnFail(R.mipmap.bg_default_head)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its ViewHolder, so findViewById runs only when a new row
        // is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_friend, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setContent(getItem(position));
        return convertView;
    }

    private final class ViewHolder {

        CustomShapeImageView imgAvatar;
        TextView tvName;
        TextView tvProvince;

        public ViewHolder(View v) {
            imgAvatar = (CustomShapeImageView) v.findViewById(R.id.item_friend_img_avatar);
            tvName = (TextView) v.findViewById(R.id.item_friend_name);
            tvProvince = (TextView) v.findViewById(R.id.item_friend_province);
        }

        public void setContent(Friend item) {
            // Every field is set on each bind, so a recycled row keeps none of the previous
            // friend's data.
            ImageLoaderUtil.display(item.getAvatar(), imgAvatar, options);
            tvName.setText(item.getName());
            tvProvince.setText(item.getProvinceName());
        }
    }
}
