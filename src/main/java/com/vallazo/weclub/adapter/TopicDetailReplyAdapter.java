/*
 * Binds the replies under a topic's detail into rows with an avatar, a time, a support count and a
 * text naming the author, an optional target user and the reply. Each row's text is built as a
 * plain string and turned into emoji-aware spannable text. It then gets clickable spans over the
 * author and target names, whose character ranges are counted from the same string parts, so the
 * offsets depend on that build order. A name tap opens that user's zone, while vote and reply taps
 * go to the listener, and a confirmed vote comes back through succeed2Support.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.common.view.multiactiontextview.InputObject;
import com.vallazo.common.view.multiactiontextview.MultiActionTextView;
import com.vallazo.common.view.multiactiontextview.MultiActionTextviewClickListener;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.activity.MyZoneActivity;
import com.vallazo.weclub.activity.ZoneActivity;
import com.vallazo.weclub.model.Reply;
import com.vallazo.weclub.util.EmojiUtil;
import com.vallazo.weclub.view.IconFontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class TopicDetailReplyAdapter extends ArrayAdapter<Reply> implements View.OnClickListener {

    private Context context;
    private DisplayImageOptions options;
    private OnTopicDetailReplyActionListener listener;

    /**
     * Id of the topic's author; replies by or to this user get a marker after the name. It stays 0
     * until setTopicUserId is called, so it should be set before rows are drawn.
     */
    private long topicUserId;

    /**
     * Operation type stored in each name span and matched in MyMultiActionClickListener.
     */
    private final int NAME_CLICKED = 1;

    public TopicDetailReplyAdapter(Context context, List<Reply> objects) {
        super(context, 0, objects);
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.bg_default_head)
                .showImageForEmptyUri(R.mipmap.bg_default_head)
                .showImageOnFail(R.mipmap.bg_default_head)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void setTopicUserId(long topicUserId) {
        this.topicUserId = topicUserId;
    }

    public void setOnTopicDetailReplyActionListener(OnTopicDetailReplyActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_detail_reply, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Reply item = getItem(position);
        holder.setContent(item);
        // Tags are rewritten on every bind because rows are recycled and onClick looks up the
        // reply by this position.
        holder.llSupport.setTag(position);
        holder.llSupport.setOnClickListener(this);
        holder.llReply.setTag(position);
        holder.llReply.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {

        int position = (Integer) v.getTag();
        final Reply reply = getItem(position);
        switch (v.getId()) {
            case R.id.item_topic_detail_reply_ll_support:
                if (listener != null) {
                    // Asks for the opposite of the current vote; the Reply changes only when
                    // succeed2Support is called with the same position.
                    listener.onVoteReply(position, reply.getSnsReplyId(), !reply.isVotedByLoginUser());
                }
                break;
            case R.id.item_topic_detail_reply_ll_reply:
                if (listener != null) {
                    // Unlike voting, only the reply id is passed here, without the row position.
                    listener.onReplyReply(reply.getSnsReplyId());
                }
                break;
        }
    }

    /**
     * Adds or removes one support and rebuilds the text count from the number, e.g. 2 with
     * isSupport false becomes 1 and shows "1", then redraws.
     */
    public void succeed2Support(int handledPos, boolean isSupport) {
        Reply reply = getItem(handledPos);
        reply.setIsVotedByLoginUser(isSupport);
        reply.setSupportCount(reply.getSupportCount() + (isSupport ? 1 : -1));
        reply.setSupportCountTxt(reply.getSupportCount() + "");
        notifyDataSetChanged();
    }


    public void succeed2Reply() {
    }

    private final class ViewHolder {
        CustomShapeImageView imgAvatar;
        IconFontTextView tvReplyContent;
        TextView tvReplyTime;
        IconFontTextView iftSupportFlag;
        View llSupport, llReply;
        TextView tvSupportCount;

        /**
         * Set in setContent and read later in the same call to move the span offset past the
         * action word; empty when there is no target with a non-zero id.
         */
        private String action;

        public ViewHolder(View v) {
            this.imgAvatar = (CustomShapeImageView) v.findViewById(R.id.item_topic_detail_reply_img_avatar);
            tvReplyContent = (IconFontTextView) v.findViewById(R.id.item_topic_detail_reply_tv_content);
            tvReplyTime = (TextView) v.findViewById(R.id.item_topic_detail_reply_tv_time);
            iftSupportFlag = (IconFontTextView) v.findViewById(R.id.item_topic_detail_support_flag);
            llSupport = v.findViewById(R.id.item_topic_detail_reply_ll_support);
            tvSupportCount = (TextView) v.findViewById(R.id.item_topic_detail_reply_tv_support_count);
            llReply = v.findViewById(R.id.item_topic_detail_reply_ll_reply);
        }

        public void setContent(Reply item) {
            ImageLoaderUtil.display(item.getUser().getAvatar(), imgAvatar, options);
            tvReplyTime.setText(item.getCreatedDescription());
            tvSupportCount.setText(item.getSupportCountTxt());
            iftSupportFlag.setText(item.isVotedByLoginUser() ?
                    R.string.solid_support : R.string.hollow_support);

            // The name span starts at 0, so these three leading escape characters and any author
            // marker are counted in leftPart.length() and fall inside the clickable range.
            String leftPart = "\u3000\u3000\u2000" + item.getUser().getName();
            String rightPart = "";
            String content = item.getContent();

            StringBuilder sb = new StringBuilder();

            if (item.getUser().getUserId() == topicUserId) {
                leftPart += "[楼主]";
            }
            sb.append(leftPart);

            // The "回复" word appears only when there is a target user with a non-zero id. Otherwise
            // the target name, if any, directly follows the author part.
            action = item.getToUser() != null && item.getToUser().getUserId() != 0 ? "回复" : "";
            if (item.getToUser() != null) {
                sb.append(action);
                rightPart = item.getToUser().getName();
                if (item.getToUser().getUserId() == topicUserId) {
                    rightPart += "[楼主]";
                }
                sb.append(rightPart);
            }

            // The spans below take their offsets from the lengths of leftPart, action and
            // rightPart, so anything added before the colon must also be counted there, or the
            // spans will cover the wrong text.
            sb.append("：");
            sb.append(content);

            SpannableString sp = EmojiUtil.getExpressionString(context, sb.toString());

            //构造SpannableStringBuilder对象
            SpannableStringBuilder ssb = new SpannableStringBuilder(sp);
            int curLength = 0;

            //name点击
            InputObject input = new InputObject();
            input.setStartSpan(0);
            curLength += leftPart.length();
            input.setEndSpan(curLength);
            input.setStringBuilder(ssb);
            input.setMultiActionTextviewClickListener(new MyMultiActionClickListener());
            input.setOperationType(NAME_CLICKED);
            input.setInputObject(item.getUser().getUserId());
            MultiActionTextView.addActionOnTextViewWithoutLink(input);

            // Example: a three-character author name with the marker gives a leftPart of 3+3+4=10
            // characters, so the first span is 0 to 10; a two-character action and a
            // four-character target name give a second span from 12 to 16. With a target id of 0,
            // the action is empty and that span starts at 10.
            if (item.getToUser() != null) {
                curLength += action.length();
                //name点击
                input = new InputObject();
                input.setStartSpan(curLength);
                curLength += rightPart.length();
                input.setEndSpan(curLength);
                input.setStringBuilder(ssb);
                input.setMultiActionTextviewClickListener(new MyMultiActionClickListener());
                input.setOperationType(NAME_CLICKED);
                input.setInputObject(item.getToUser().getUserId());
                MultiActionTextView.addActionOnTextViewWithoutLink(input);
            }
            MultiActionTextView.setSpannableText(tvReplyContent, ssb,
                    context.getResources().getColor(R.color.we_club_name_blue));
        }

    }

    /**
     * Shared by both name spans, it casts the span's input object to long, so that object must be
     * the Long user id set in setContent. It opens MyZoneActivity for the logged-in user and
     * ZoneActivity for others.
     */
    class MyMultiActionClickListener implements MultiActionTextviewClickListener {

        @Override
        public void onTextClick(InputObject inputObject) {
            int what = inputObject.getOperationType();
            long userId = (long) inputObject.getInputObject();
            Intent intent = null;
            switch (what) {
                case NAME_CLICKED:
                    boolean isSelf = userId == F.mUser.getUserId();
                    intent = new Intent(context, isSelf ? MyZoneActivity.class : ZoneActivity.class);
                    intent.putExtra("user_id", userId);
                    context.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * The position in onVoteReply is what succeed2Support expects back once the vote succeeds.
     */
    public interface OnTopicDetailReplyActionListener {
        public void onVoteReply(int position, long replyId, boolean support);

        public void onReplyReply(long replyId);
    }
}
