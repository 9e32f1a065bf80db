/*
 * Binds each Topic to a recycled row that shows the author, time, location, text, a photo grid,
 * vote and reply counts, a short reply preview and a delete button. getView fills a ViewHolder and
 * tags every clickable child with the row position, so the single onClick and onItemClick can find
 * the Topic again. Navigation clicks start activities directly, while vote, reply and delete
 * clicks go to an OnTopicActionListener. Once that work succeeds, the caller reports back through
 * succeed2Support or succeed2Reply, which change the cached Topic and redraw the list.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.common.view.NoScrollGridView;
import com.vallazo.common.view.NoScrollListView;
import com.vallazo.common.view.photoview.Info;
import com.vallazo.common.view.photoview.PhotoView;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.activity.ClubTopicsActivity;
import com.vallazo.weclub.activity.MyZoneActivity;
import com.vallazo.weclub.activity.TopicDetailActivity;
import com.vallazo.weclub.activity.ZoneActivity;
import com.vallazo.weclub.model.Reply;
import com.vallazo.weclub.model.Topic;
import com.vallazo.weclub.util.EmojiUtil;
import com.vallazo.weclub.util.IBrowsePhotos;
import com.vallazo.weclub.view.IconFontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicIncludeDeleteAdapter extends ArrayAdapter<Topic> implements View
        .OnClickListener , AdapterView.OnItemClickListener {

    /**
     * Used to inflate rows, build the child adapters and start activities from clicks.
     */
    private Context context;
    /**
     * Avatar loading settings: the default head image is shown while loading, for an empty URI and
     * on failure, and bitmaps use RGB_565 with memory and disk caching.
     */
    private DisplayImageOptions options;
    /**
     * Null until setOnTopicActionListener is called; while it is null, vote, reply and delete
     * clicks do nothing.
     */
    private OnTopicActionListener listener;
    /**
     * Set only when the context implements IBrowsePhotos; photo taps in the grid are forwarded to
     * it.
     */
    private IBrowsePhotos iBrowsePhotos;

    public TopicIncludeDeleteAdapter(Context context, List<Topic> objects) {
        super(context, 0, objects);
        this.context = context;
        if(context instanceof IBrowsePhotos){
            this.iBrowsePhotos = (IBrowsePhotos) context;
        }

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
        // A null convertView means a fresh row: it is inflated and its holder is kept in the tag,
        // so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_topic, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Topic item = getItem(position);
        // The row is bound first, then the position tags are refreshed below. A recycled view may
        // have shown another row, so every tag is reset on each call; otherwise clicks would act
        // on the old topic.
        holder.setContent(item);

        final View container = convertView.findViewById(R.id.item_topic_container);
        container.setTag(position);
        container.setOnClickListener(this);

        holder.llAvatarContainer.setTag(position);
        holder.llAvatarContainer.setOnClickListener(this);
        holder.tvContent.setTag(position);
        holder.tvContent.setOnClickListener(this);
        holder.tvShowAllContent.setTag(position);
        holder.tvShowAllContent.setOnClickListener(this);
        // The grid carries the row position as its own tag because onItemClick only receives the
        // index of the photo inside the grid.
        holder.imgGridView.setTag(position);
        holder.imgGridView.setOnItemClickListener(this);
        holder.tvFrom.setTag(position);
        holder.tvFrom.setOnClickListener(this);
        holder.llSupport.setTag(position);
        holder.llSupport.setOnClickListener(this);
        holder.llReply.setTag(position);
        holder.llReply.setOnClickListener(this);
        holder.tvShowAllReplies.setTag(position);
        holder.tvShowAllReplies.setOnClickListener(this);
        holder.tvDelete.setTag(position);
        holder.tvDelete.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the row position stored by getView, and the view id then picks the action.
        int position = (int) v.getTag();
        final Topic item = getItem(position);
        switch (v.getId()) {
            // Tapping the row, its text or either show-all link opens the full topic by its id.
            case R.id.item_topic_container: //go to topic detail
            case R.id.item_topic_tv_content:
            case R.id.item_topic_tv_show_all_content:
            case R.id.item_topic_tv_show_all_replies:
                Intent intent = new Intent(context, TopicDetailActivity.class);
                intent.putExtra("topic_id", item.getSnsTopicId());
                context.startActivity(intent);
                break;
            case R.id.item_topic_ll_avatar_container: //look the zone
                // The avatar opens MyZoneActivity when the topic author's id equals that of
                // F.mUser, and ZoneActivity for anyone else.
                boolean isMe = item.getUser().getUserId() == F.mUser.getUserId() ? true : false;
                Intent userIntent = new Intent(context, isMe ? MyZoneActivity.class : ZoneActivity.class);
                userIntent.putExtra("user_id", item.getUser().getUserId());
                context.startActivity(userIntent);
                break;
            case R.id.item_topic_tv_from: //go to club topic list
                Intent clubIntent = new Intent(context, ClubTopicsActivity.class);
                clubIntent.putExtra("club_id", item.getClub().getSnsClubId());
                clubIntent.putExtra("club_name", item.getClub().getName());
                context.startActivity(clubIntent);
                break;
            case R.id.item_topic_ll_support: //support the item
                if (listener != null) {
                    // Passes the opposite of the current vote state, so a voted topic asks to
                    // unvote and the reverse. The cached counts change only later, through
                    // succeed2Support.
                    listener.onVoteTopic(position, item.getSnsTopicId(), item.isVotedByLoginUser() ? false : true);
                }
                break;
            case R.id.item_topic_ll_reply: //reply to the topic
                if (listener != null) {
                    listener.onReplyTopic(position, item.getSnsTopicId());
                }
                break;
            case R.id.topic_detail_btn_delete:
                if (listener != null) {
                    // Removing the row is left to the listener, which gets both the position and
                    // the topic id.
                    listener.onDeleteTopic(position, item.getSnsTopicId());
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent is one row's photo grid, and its tag holds that row's position.
        int pos = (int) parent.getTag();
        Map<Integer , Info> infoMap = new HashMap<>();
        PhotoView photoView;
        // Records each grid child's PhotoView Info under its child index, so the map keys line up
        // with the photo index passed to browsePhotos.
        for (int i = 0 ; i <  parent.getCount() ; i++){
            photoView = (PhotoView) parent.getChildAt(i);
            infoMap.put(i , photoView.getInfo());
        }
        // Hands over the topic's whole image list together with the tapped index.
        iBrowsePhotos.browsePhotos(getItem(pos).getImages(),position, infoMap);
    }

    /**
     * Holds the views of one item_topic row and fills them from a Topic in setContent.
     */
    private final class ViewHolder {
        public View llAvatarContainer , llLocationContainer , llSupport , llReply;
        View separate_line; //separate line from other data
        public CustomShapeImageView imgAvatar;
        public TextView tvName, tvTime, tvLocation;
        public TextView tvContent, tvShowAllContent;
        public NoScrollGridView imgGridView;
        public TextView tvFrom;
        public IconFontTextView iftSupportFlag;
        public TextView tvSupportCount, tvReplyCount;
        public NoScrollListView replyListView;
        public TextView tvShowAllReplies,tvDelete;

        public ViewHolder(View v) {
            llAvatarContainer = v.findViewById(R.id.item_topic_ll_avatar_container);
            imgAvatar = (CustomShapeImageView) v.findViewById(R.id.item_topic_img_avatar);
            tvName = (TextView) v.findViewById(R.id.item_topic_tv_name);
            tvTime = (TextView) v.findViewById(R.id.item_topic_tv_time);
            llLocationContainer = v.findViewById(R.id.item_topic_location_container);
            tvLocation = (IconFontTextView) v.findViewById(R.id.item_topic_tv_location);
            tvContent = (TextView) v.findViewById(R.id.item_topic_tv_content);
            tvShowAllContent = (TextView) v.findViewById(R.id.item_topic_tv_show_all_content);
            imgGridView = (NoScrollGridView) v.findViewById(R.id.item_topic_img_grid_view);
            tvFrom = (TextView) v.findViewById(R.id.item_topic_tv_from);
            llSupport = v.findViewById(R.id.item_topic_ll_support);
            iftSupportFlag = (IconFontTextView) v.findViewById(R.id.item_topic_ift_support_flag);
            tvSupportCount = (TextView) v.findViewById(R.id.item_topic_tv_praise_count);
            llReply = v.findViewById(R.id.item_topic_ll_reply);
            tvReplyCount = (TextView) v.findViewById(R.id.item_topic_tv_reply_count);
            replyListView = (NoScrollListView) v.findViewById(R.id.item_topic_reply_list_view);
            tvShowAllReplies = (TextView) v.findViewById(R.id.item_topic_tv_show_all_replies);
            separate_line = v.findViewById(R.id.view_separate_line);
            tvDelete = (TextView) v.findViewById(R.id.topic_detail_btn_delete);
        }

        public void setContent(final Topic item) {
            ImageLoaderUtil.display(item.getUser().getAvatar(), imgAvatar, options);
            tvName.setText(item.getUser().getName());
            tvTime.setText(item.getModifiedDescription());
            // INVISIBLE rather than GONE keeps the location's space in the layout when there is no
            // city.
            llLocationContainer.setVisibility(
                    TextUtils.isEmpty(item.getLbsCity()) ? View.INVISIBLE : View.VISIBLE);
            tvLocation.setText(item.getLbsCity());
            tvContent.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);

            SpannableString content = EmojiUtil.getExpressionString(context, item.getContent());

            tvContent.setText(content);
            // The TextView has no Layout until it has been measured, so the line count is read in
            // a Runnable posted to run later. If the layout is still null, the show-all link keeps
            // its previous visibility.
            tvContent.post(new Runnable() {
                @Override
                public void run() {
                    //get line count for layout
                    Layout layout = tvContent.getLayout();
                    if (layout != null) {
                        int lines = tvContent.getLineCount();
                        int true_count = lines;

                        String text = tvContent.getText().toString();
                        // Subtracts the whitespace-only lines among all lines except the last. For
                        // 7 laid-out lines with 2 blank ones among the first 6, true_count is 5
                        // and the link stays hidden; a sixth non-blank line would show it.
                        for (int i = 0; i < lines - 1; i++) {
                            int start = layout.getLineStart(i);
                            int end = layout.getLineEnd(i);
                            if (TextUtils.isEmpty(text.substring(start, end).trim())) {
                                --true_count;
                            }
                        }

                        if (true_count > 5) {
                            tvShowAllContent.setVisibility(View.VISIBLE);
                        } else {
                            tvShowAllContent.setVisibility(View.GONE);
                        }
                    }
                }
            });

            // A new TopicPhotoAdapter is built on every bind, so the grid always reflects this
            // topic's images; an empty list hides the grid.
            imgGridView.setVisibility(item.getImages().size() > 0 ? View.VISIBLE : View.GONE);
            imgGridView.setAdapter(new TopicPhotoAdapter(context, item.getImages()));
            tvFrom.setText(item.getClub().getName());
            iftSupportFlag.setText(item.isVotedByLoginUser() ? R.string.solid_support : R.string.hollow_support);
            tvSupportCount.setText(item.getSupportCountTxt());
            tvReplyCount.setText(item.getReplyCountTxt());
            // The topic author's id lets the reply adapter mark replies written by or addressed to
            // the author.
            replyListView.setAdapter(
                    new TopicReplyAdapter(context, item.getPartReplies(),item.getUser().getUserId()));
            // The preview holds at most three replies (see succeed2Reply), so the show-all link
            // appears only when more exist. The separator shows as soon as there is any reply.
            tvShowAllReplies.setVisibility(item.getReplyCount() > 3 ? View.VISIBLE : View.GONE);
            separate_line.setVisibility(item.getReplyCount() > 0 ? View.VISIBLE : View.GONE);
            tvShowAllReplies.setText(String.format("查看全部%s条回复", item.getReplyCountTxt()));

            // Delete is offered only on topics whose author id equals that of F.mUser.
            tvDelete.setVisibility(item.getUser().getUserId() == F.mUser.getUserId()?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Called after a vote succeeds. It sets the cached vote flag and moves the count by one, e.g.
     * 4 becomes 5 on a vote and 3 on an unvote. It then rewrites the count text from the new
     * number and redraws.
     */
    public void succeed2Support(int handledPos, boolean isSupport) {
        Topic topic = getItem(handledPos);
        topic.setIsVotedByLoginUser(isSupport);
        topic.setSupportCount((isSupport ? 1 : -1) + topic.getSupportCount());
        topic.setSupportCountTxt("" + topic.getSupportCount());
        notifyDataSetChanged();
    }

    /**
     * Called after a reply succeeds. It bumps the count and its text, then puts the new reply
     * first in the preview list, in place. Trimming the last item keeps the preview at three:
     * three shown replies plus the new one make four, and the last of the old ones is dropped.
     */
    public void succeed2Reply(int handledPos,Reply reply) {
        Topic topic = getItem(handledPos);
        topic.setReplyCount(topic.getReplyCount() + 1);
        topic.setReplyCountTxt("" + topic.getReplyCount());
        List<Reply> replies =  topic.getPartReplies();
        replies.add(0,reply);
        if (replies.size() > 3) {
            replies.remove(replies.size() - 1);
        }
        topic.setPartReplies(replies);
        notifyDataSetChanged();
    }

    public void setOnTopicActionListener(OnTopicActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks receive the row position, so the caller can later pass it back as handledPos to
     * succeed2Support or succeed2Reply.
     */
    public interface OnTopicActionListener {
        void onVoteTopic(int handledPos, long topicId, boolean vote);

        void onReplyTopic(int handledPos, long topicId);

        void onDeleteTopic(int handledPos, long topicId);
    }

}
