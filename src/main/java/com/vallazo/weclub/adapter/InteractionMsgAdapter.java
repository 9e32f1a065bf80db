/*
 * Binds interaction messages into item_interaction_msg rows and turns taps on those rows into
 * navigation. Each message carries a topic, the user who caused it, an optional reply and a
 * creation description. getView reuses recycled rows through a ViewHolder kept in the row's tag
 * and fills them with setContent. It then stores the row position as the tag of each clickable
 * child and registers the adapter itself as their click listener. onClick reads that position
 * back, fetches the message again with getItem, and opens either the topic detail screen or a
 * profile screen depending on the tapped view id.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.activity.MyProfileActivity;
import com.vallazo.weclub.activity.TopicDetailActivity;
import com.vallazo.weclub.activity.ZoneActivity;
import com.vallazo.weclub.constants.SNSInteractionType;
import com.vallazo.weclub.model.InteractionMsg;
import com.vallazo.weclub.model.Reply;
import com.vallazo.weclub.model.User;
import com.vallazo.weclub.util.EmojiUtil;
import com.vallazo.weclub.view.IconFontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class InteractionMsgAdapter extends ArrayAdapter<InteractionMsg> implements View.OnClickListener {

    private Context context;
    /**
     * Built once and shared by every row. It shows the same placeholder while loading, for an
     * empty URI and on failure. RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
     */
    private DisplayImageOptions options; //图片展示的一些配置

    public InteractionMsgAdapter(Context context, List<InteractionMsg> objects) {
        super(context, 0, objects);
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.community_default)//设置图片在加载期间显示的图片
                .showImageForEmptyUri(R.mipmap.community_default)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.community_default)//设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)//缓存到文件系统中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Only runs for a fresh row. Recycled rows keep their holder in the row tag, and
            // onClick depends on child tags that hold positions instead.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_interaction_msg, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InteractionMsg item = getItem(position);
        holder.setContent(item);

        // The container is looked up on every bind rather than kept in the holder. Its tag is
        // reset along with the others.
        View imgMsgContainer = convertView.findViewById(R.id.item_interaction_msg_container);
        // Positions must be re-tagged on every bind because a recycled row last showed a different
        // position. onClick unboxes these tags as Integer.
        imgMsgContainer.setTag(position);
        imgMsgContainer.setOnClickListener(this);
        holder.oneOfImgs.setTag(position);
        holder.oneOfImgs.setOnClickListener(this);
        holder.tvTopicContent.setTag(position);
        holder.tvTopicContent.setOnClickListener(this);
        holder.imgInvokeUserAvatar.setTag(position);
        holder.imgInvokeUserAvatar.setOnClickListener(this);
        holder.tvInvokeUserName.setTag(position);
        holder.tvInvokeUserName.setOnClickListener(this);
        holder.iftPraise.setTag(position);
        holder.iftPraise.setOnClickListener(this);
        holder.tvReplyContent.setTag(position);
        holder.tvReplyContent.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only views tagged in getView reach here, so the tag is always an Integer position.
        int position = (int)v.getTag();
        InteractionMsg interactionMsg = getItem(position);
        // Every tap inside the row except the avatar and user name opens the topic, including the
        // praise icon and the reply text.
        switch (v.getId()) {
            case R.id.item_interaction_msg_container:
            case R.id.item_interaction_msg_img_topic_one_of_imgs:
            case R.id.item_interaction_msg_tv_topic_content:
            case R.id.item_interaction_msg_ift_praise:
            case R.id.item_interaction_msg_tv_reply_content:
                intent = new Intent(context, TopicDetailActivity.class);
                intent.putExtra("topic_id", interactionMsg.getTopic().getSnsTopicId());
                context.startActivity(intent);
                break;
            case R.id.item_interaction_msg_img_invoke_user_avatar:
            case R.id.item_interaction_msg_tv_invoke_user_name:
                User invokeUser = interactionMsg.getInvokeUser();
                // Compares the triggering user's id with that of F.mUser. A match opens
                // MyProfileActivity and any other user opens ZoneActivity, both with the same
                // extras.
                Class<?> clazz = invokeUser.getUserId() == F.mUser.getUserId() ? MyProfileActivity.class :
                        ZoneActivity.class;
                intent = new Intent(context, clazz);
                intent.putExtra("user_id", invokeUser.getUserId());
                intent.putExtra("gender", invokeUser.getGender());
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Non-static so it can use the adapter's context and shared image options.
     */
    private final class ViewHolder {

        ImageView oneOfImgs; //话题的代表图片
        TextView tvTopicContent;
        CustomShapeImageView imgInvokeUserAvatar;
        TextView tvInvokeUserName;
        IconFontTextView iftPraise;
        TextView tvReplyContent;
        TextView tvTime;

        public ViewHolder(View v) {
            oneOfImgs = (ImageView) v.findViewById(R.id.item_interaction_msg_img_topic_one_of_imgs);
            tvTopicContent = (TextView) v.findViewById(R.id.item_interaction_msg_tv_topic_content);
            imgInvokeUserAvatar = (CustomShapeImageView) v.findViewById(R.id.item_interaction_msg_img_invoke_user_avatar);
            tvInvokeUserName = (TextView) v.findViewById(R.id.item_interaction_msg_tv_invoke_user_name);
            iftPraise =(IconFontTextView)v.findViewById(R.id.item_interaction_msg_ift_praise);
            tvReplyContent = (TextView) v.findViewById(R.id.item_interaction_msg_tv_reply_content);
            tvTime = (TextView) v.findViewById(R.id.item_interaction_msg_tv_time);
        }

        /**
         * 设置布局中的内容
         * @param item
         */
        public void setContent(InteractionMsg item) {
            InteractionMsg.MsgTopic topic = item.getTopic();
            // Exactly one of cover image and topic text is shown. INVISIBLE keeps the hidden
            // view's space, so rows keep the same layout whichever is shown. Both visibilities are
            // set in each branch because the holder is reused.
            if (topic.getOneOfImgs() != null) {//有封面图片
                oneOfImgs.setVisibility(View.VISIBLE);
                tvTopicContent.setVisibility(View.INVISIBLE);
                ImageLoaderUtil.display(topic.getOneOfImgs().getUrl(), oneOfImgs, options);
            } else {
                oneOfImgs.setVisibility(View.INVISIBLE);
                tvTopicContent.setVisibility(View.VISIBLE);
                // The topic text is passed through EmojiUtil into a SpannableString before
                // display.
                SpannableString content = EmojiUtil.getExpressionString(context, topic.getContent());
                tvTopicContent.setText(content);
            }

            User invokeUser = item.getInvokeUser();
            // The avatar shares the topic image options, so a missing avatar shows the community
            // placeholder.
            ImageLoaderUtil.display(invokeUser.getAvatar(), imgInvokeUserAvatar, options);
            tvInvokeUserName.setText(invokeUser.getName());

            // The reply is fetched for every message but dereferenced only in the reply branch.
            // Topic votes may therefore carry no reply.
            Reply reply = item.getReply();
            if (item.getInteractionType() == SNSInteractionType.VOTE_TOPIC.getValue() ||
                    item.getInteractionType() == SNSInteractionType.VOTE_TOPIC.getValue()){//点赞话题
                // Topic votes show the praise icon in the slot where replies show text.
                iftPraise.setVisibility(View.VISIBLE);
                tvReplyContent.setVisibility(View.INVISIBLE);
            } else if (item.getInteractionType() == SNSInteractionType.REPLY_TOPIC.getValue() ||
                    item.getInteractionType() == SNSInteractionType.VOTE_REPLY.getValue()) {//回复话题或点赞回复
                // For a reply to the topic or a vote on a reply, the reply text replaces the
                // praise icon. A message of any other type sets neither view, so both keep the
                // visibility left by the row's previous message.
                iftPraise.setVisibility(View.INVISIBLE);
                tvReplyContent.setVisibility(View.VISIBLE);
                SpannableString content = EmojiUtil.getExpressionString(context, reply.getContent());
                tvReplyContent.setText(content);
            }
            // The time text comes ready-made from the message; no formatting happens here.
            tvTime.setText(item.getCreatedDescription());
        }
    }

}
