/*
 * Renders a topic's replies, each as an avatar plus one text line. The line holds the name, an
 * optional action word and target name, a separator and the content. The names become clickable
 * spans through character offsets counted over that composed string, and a click opens the named
 * user's zone through MyMultiActionClickListener. topicUserId comes from the enclosing topic and
 * adds a marker suffix to names whose id matches it.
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

public class TopicReplyAdapter extends ArrayAdapter<Reply> {

    private Context context;
    private DisplayImageOptions options;
    /**
     * The only operation type set on spans here, and the only case handled in onTextClick.
     */
    private final int NAME_CLICKED = 1;
    /**
     * Author id of the parent topic; names with this id get the marker suffix.
     */
    private long topicUserId;

    public TopicReplyAdapter(Context context, List<Reply> objects , long topicUserId) {
        super(context, 0, objects);
        this.context = context;
        this.topicUserId = topicUserId;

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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_reply, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Reply item = getItem(position);
        holder.setContent(item);
        return convertView;
    }

    private final class ViewHolder {
        public CustomShapeImageView imgAvatar;
        public IconFontTextView tvReplyContent;

        /**
         * Assigned in setContent before the second span's offset is computed, since that offset
         * adds action.length().
         */
        private String action;

        public ViewHolder(View v) {
            imgAvatar = (CustomShapeImageView) v.findViewById(R.id.item_topic_reply_img_avatar);
            tvReplyContent = (IconFontTextView) v.findViewById(R.id.item_topic_reply_tv_content);

        }

        public void setContent(Reply item) {
            ImageLoaderUtil.display(item.getUser().getAvatar(), imgAvatar, options);

            // The name starts with three space characters. Because the first span runs from 0 to
            // name.length(), those leading characters are clickable along with the name and any
            // marker suffix.
            String name = "\u3000\u3000\u2000" + item.getUser().getName();
            String toName = "";
            String content = item.getContent();

            StringBuilder sb = new StringBuilder();
            if(item.getUser().getUserId() == topicUserId){
                name = name + "[楼主]";
            }

            sb.append(name);
            // The action word is used only when there is a target user with a non-zero id. A
            // target with id 0 still has its name appended, but with an empty action, and the
            // offsets below stay consistent because they add action.length().
            action = item.getToUser() != null && item.getToUser().getUserId() != 0 ? "回复" : "";
            if (item.getToUser() != null) {
                sb.append(action);
                toName = item.getToUser().getName();
                if(item.getToUser().getUserId() == topicUserId){
                    toName = toName + "[楼主]";
                }
                sb.append(toName);
            }
            // The separator and the content come after all the names, so the span offsets do not
            // depend on the content's length.
            sb.append("：");
            sb.append(content);


            SpannableString result = EmojiUtil.getExpressionString(context, sb.toString());
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(result);

            // Offsets are counted in the composed sb text. For a 3-letter name with no marker, the
            // name span is [0, 6).
            int startSpan = 0;
            int endSpan = name.length();

            InputObject nameClick = new InputObject();
            nameClick.setStartSpan(startSpan);
            nameClick.setEndSpan(endSpan);
            nameClick.setStringBuilder(stringBuilder);
            nameClick.setMultiActionTextviewClickListener(new MyMultiActionClickListener());
            nameClick.setOperationType(NAME_CLICKED);
            nameClick.setInputObject(item.getUser().getUserId());
            MultiActionTextView.addActionOnTextViewWithoutLink(nameClick);

            if (item.getToUser() != null) {
                // The target span starts after the action word. Continuing the example with a
                // 2-character action and a 3-letter target, the start is 6 + 2 = 8 and the end is
                // 8 + 3 = 11.
                startSpan = endSpan += action.length();
                endSpan += toName.length();

                InputObject toNameClick = new InputObject();
                toNameClick.setStartSpan(startSpan);
                toNameClick.setEndSpan(endSpan);
                toNameClick.setStringBuilder(stringBuilder);
                toNameClick.setMultiActionTextviewClickListener(new MyMultiActionClickListener());
                toNameClick.setOperationType(NAME_CLICKED);
                toNameClick.setInputObject(item.getToUser().getUserId());
                MultiActionTextView.addActionOnTextViewWithoutLink(toNameClick);
            }
            // Applies all the spans registered above to the text view, colored with
            // R.color.we_club_name_blue.
            MultiActionTextView.setSpannableText(tvReplyContent, stringBuilder,
                    context.getResources().getColor(R.color.we_club_name_blue));
        }

    }

    /**
     * Handles span clicks; each span's input object is the user id stored with setInputObject.
     */
    class MyMultiActionClickListener implements MultiActionTextviewClickListener {

        @Override
        public void onTextClick(InputObject inputObject) {
            int operation = inputObject.getOperationType();
            long userId = (long) inputObject.getInputObject();

            switch (operation) {
                case NAME_CLICKED: // look the user zone
                    // Opens MyZoneActivity when the clicked id equals that of F.mUser, and
                    // ZoneActivity otherwise.
                    boolean isMe = userId == F.mUser.getUserId() ? true : false;
                    Intent intent = new Intent(context,
                            isMe ? MyZoneActivity.class : ZoneActivity.class);
                    intent.putExtra("user_id", userId);
                    context.startActivity(intent);
                    break;
            }
        }
    }

}
