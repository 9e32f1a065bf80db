/*
 * Lists incoming friend requests as rows showing an avatar, name, province and an accept button.
 * getView recycles rows through a ViewHolder and tags the button and the avatar with the row
 * position. Accept taps go to the OnNewFriendActionListener if one is set. Avatar taps open
 * MyZoneActivity for the user held in F.mUser and ZoneActivity for anyone else. The fields userId
 * and isSelf are written both while binding and on click, so they hold whatever the most recent of
 * those events stored.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.activity.MyZoneActivity;
import com.vallazo.weclub.activity.ZoneActivity;
import com.vallazo.weclub.model.Friend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class NewFriendsAdapter extends ArrayAdapter<Friend> implements View.OnClickListener {

    private Context context;
    private DisplayImageOptions options; //图片展示的一些配置
    /**
     * Written by setContent for each bound row, so between clicks it holds the last bound row's
     * id. onClick overwrites it with the clicked item's id before reading it.
     */
    private Long userId;//发送请求用户的ID
    private OnNewFriendActionListener listener;
    /**
     * Recomputed on each avatar click.
     */
    private boolean isSelf;

    public NewFriendsAdapter(Context context, List<Friend> objects) {
        super(context, 0, objects);
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.bg_default_head)//设置图片在加载期间显示的图片
                .showImageForEmptyUri(R.mipmap.bg_default_head)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.bg_default_head)//设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)//缓存到文件系统中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Only reports the row position. The adapter does not remove or change the request itself.
     */
    public interface OnNewFriendActionListener {

        //同意添加用户为好友
        public void onAgreeFriend(int position);
    }

    public void setOnNewFriendActionListener(OnNewFriendActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_friend, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Friend item = getItem(position);
        holder.setContent(item);

        // Positions are reset on every bind since views are recycled. onClick reads them back as
        // Integer.
        holder.btnAccept.setTag(position);
        holder.btnAccept.setOnClickListener(this);
        holder.imgAvatar.setTag(position);
        holder.imgAvatar.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The tag is the Integer set in getView for either the button or the avatar.
        int position = (int)v.getTag();
        switch (v.getId()) {
            case R.id.item_new_friend_btn_accept:
                if (listener != null) {
                    listener.onAgreeFriend(position);
                }
                break;
            case R.id.item_new_friend_img_avatar:
                //取被点击条目的用户，而不是最后绑定的条目
                userId = getItem(position).getUserId();
                isSelf = userId == F.mUser.getUserId();
                //看是自己的动态还是别人的动态
                intent =new Intent(context, isSelf ? MyZoneActivity.class : ZoneActivity.class);
                // Only user_id is passed; the destination is chosen by the isSelf value just
                // computed.
                intent.putExtra("user_id", userId);
                context.startActivity(intent);
                break;
        }
    }

    private final class ViewHolder {

        CustomShapeImageView imgAvatar;
        Button btnAccept;
        TextView tvName;
        TextView tvLocation;

        public ViewHolder(View v) {
            imgAvatar = (CustomShapeImageView)v.findViewById(R.id.item_new_friend_img_avatar);
            btnAccept = (Button) v.findViewById(R.id.item_new_friend_btn_accept);
            tvName = (TextView)v.findViewById(R.id.item_new_friends_tv_name);
            tvLocation = (TextView)v.findViewById(R.id.item_new_friends_tv_location);
        }

        public void setContent(Friend item) {
            ImageLoaderUtil.display(item.getAvatar(), imgAvatar, options);
            tvName.setText(item.getName());
            tvLocation.setText(item.getProvinceName());
            // The adapter-wide userId is overwritten here on every bind. That is why onClick takes
            // the id from getItem(position) rather than from this field.
            userId = item.getUserId();
        }
    }

}
