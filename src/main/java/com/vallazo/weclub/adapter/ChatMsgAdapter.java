/*
 * Shows chat messages, choosing a "send" or "receive" row layout for each message by comparing the
 * sender's user id with F.mUser's id. Avatars load through ImageLoaderUtil with the default head
 * image for the loading, empty-URL and failed cases, cached in memory and on disk. Tapping an
 * avatar opens MyZoneActivity for the current user's own messages and ZoneActivity for anyone
 * else, passing the sender's id as the "user_id" extra.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.activity.MyZoneActivity;
import com.vallazo.weclub.activity.ZoneActivity;
import com.vallazo.weclub.model.ChatMsg;
import com.vallazo.weclub.util.EmojiUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ChatMsgAdapter extends ArrayAdapter<ChatMsg> implements View.OnClickListener {
    private Context context;
    private DisplayImageOptions options;

    public ChatMsgAdapter(Context context, List<ChatMsg> objects) {
        super(context, 0, objects);
        this.context = context;

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.bg_default_head)
                .showImageForEmptyUri(R.mipmap.bg_default_head)
                .showImageOnFail(R.mipmap.bg_default_head).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChatMsg chatMsg = getItem(position);
        // A message counts as sent when its sender id equals the current user's id, and each row
        // decides this on its own.
        boolean isSend = (chatMsg.getFromUser().getUserId() == F.mUser.getUserId()) ? true : false;
        int layoutId = isSend ? R.layout.item_chat_msg_send : R.layout.item_chat_msg_receive;

        // A fresh view is inflated on every call and convertView is ignored. Two layouts
        // alternate, so a reused view could belong to the other kind.
        convertView = LayoutInflater.from(context).inflate(layoutId, null);
        ViewHolder viewHolder = new ViewHolder(convertView);
        viewHolder.setContent(chatMsg);

        // The avatar carries its position so onClick can find the message again.
        viewHolder.imgAvatar.setTag(position);
        viewHolder.imgAvatar.setOnClickListener(this);


        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag holds an Integer, which this cast unboxes.
        int position = (int) v.getTag();
        ChatMsg chatMsg = getItem(position);
        switch (v.getId()) {
            case R.id.avatar_iv:
                // Repeats the same sender test as getView so the same side is chosen for the
                // target screen.
                boolean isSend = (chatMsg.getFromUser().getUserId() == F.mUser.getUserId()) ? true : false;
                Intent intent = new Intent(context, (isSend) ? MyZoneActivity.class : ZoneActivity.class);
                // The sender's id is passed in both branches, including the current user's own id
                // for sent messages.
                intent.putExtra("user_id", chatMsg.getFromUser().getUserId());
                context.startActivity(intent);
                break;
        }
    }

    private final class ViewHolder {
        TextView tvMsgContent;
        TextView tvSendTime;
        CustomShapeImageView imgAvatar;


        public ViewHolder(View convertView) {
            tvSendTime = (TextView) convertView.findViewById(R.id.send_time_txt);
            imgAvatar = (CustomShapeImageView) convertView.findViewById(R.id.avatar_iv);
            tvMsgContent = (TextView) convertView.findViewById(R.id.msg_content);

        }

        public void setContent(ChatMsg chatMsg) {
            tvSendTime.setText(chatMsg.getCreated());
            // Message text goes through EmojiUtil before display; the send time is shown as given
            // by getCreated.
            tvMsgContent.setText(EmojiUtil.getExpressionString(context, chatMsg.getMsg()));

            ImageLoaderUtil.display(chatMsg.getFromUser().getAvatar(), imgAvatar, options);
        }
    }
}
