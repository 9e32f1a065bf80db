/*
 * Binds a list of Topic items into feed rows and routes taps on them. getView reuses a row's
 * ViewHolder and has it fill every widget from the topic. It then stamps the row position as the
 * tag on each clickable child, so the shared onClick and onItemClick can find the topic again.
 * Taps on the author, the club label or the body start activities directly, while vote and reply
 * taps go to the OnTopicActionListener. Once that work succeeds, the caller reports back through
 * succeed2Support or succeed2Reply, which edit the Topic in place and redraw the list.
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

/**
 * The adapter is its own click and grid-item listener for every row, so one instance serves all
 * rows and tells them apart only by the position tags.
 */
public class TopicAdapter extends ArrayAdapter<Topic> implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    /**
     * Set only when the constructing Context implements IBrowsePhotos; onItemClick hands photo
     * taps to it.
     */
    private IBrowsePhotos iBrowsePhotos;
    private DisplayImageOptions options;
    /**
     * Receives vote and reply taps; while it is null, those taps do nothing.
     */
    private OnTopicActionListener listener;

    public TopicAdapter(Context context, List<Topic> objects) {
        super(context, 0, objects);
        this.context = context;
        if (context instanceof IBrowsePhotos) {
            this.iBrowsePhotos = (IBrowsePhotos) context;
        }
        // The default head image shows while loading, for an empty URI and on failure, and avatars
        // are cached in memory and on disc as RGB_565 bitmaps.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.bg_default_head).showImageForEmptyUri(R.mipmap.bg_default_head).showImageOnFail(R.mipmap.bg_default_head)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void setOnTopicActionListener(OnTopicActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are recycled: a fresh row is inflated and gets a ViewHolder stored as its tag,
        // while a reused row takes its holder back from the tag instead of looking up its views
        // again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_topic, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Topic item = getItem(position);
        holder.setContent(item);

        // Positions are written on every bind, not only at inflation, because a recycled row now
        // shows a different topic and a stale tag would open or vote on the wrong item.
        View container = convertView.findViewById(R.id.item_topic_container);
        container.setTag(position);
        container.setOnClickListener(this);

        holder.llAvatarContainer.setTag(position);
        holder.llAvatarContainer.setOnClickListener(this);

        holder.tvContent.setTag(position);
        holder.tvContent.setOnClickListener(this);

        holder.tvShowAllContent.setTag(position);
        holder.tvShowAllContent.setOnClickListener(this);

        // The grid's tag is the topic position; onItemClick needs it because the position it
        // receives is the photo's index within the grid.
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

        return convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tag is the Integer position set in getView; every view wired to this listener
        // carries one.
        int position = (int) v.getTag();
        Intent intent;
        final Topic item = getItem(position);
        switch (id) {
            case R.id.item_topic_ll_avatar_container:
                // The logged-in user's own avatar opens MyZoneActivity and anyone else's opens
                // ZoneActivity; both get the author id as user_id.
                boolean isSelf = item.getUser().getUserId() == F.mUser.getUserId();
                intent = new Intent(context, isSelf ? MyZoneActivity.class : ZoneActivity.class);
                intent.putExtra("user_id", item.getUser().getUserId());
                context.startActivity(intent);
                break;
            case R.id.item_topic_tv_from:
                intent = new Intent(context, ClubTopicsActivity.class);
                intent.putExtra("club_id", item.getClub().getSnsClubId());
                intent.putExtra("club_name", item.getClub().getName());
                context.startActivity(intent);
                break;
            case R.id.item_topic_ll_support:
                if (listener != null) {
                    // Passes the opposite of the current vote state, so a tap on a voted topic
                    // asks to withdraw the vote; the Topic itself changes only when
                    // succeed2Support is called.
                    listener.onVoteTopic(position, item.getSnsTopicId(), !item.isVotedByLoginUser());
                }
                break;
            case R.id.item_topic_ll_reply:
                if (listener != null) {
                    listener.onReplyTopic(position, item.getSnsTopicId());
                }
                break;

            // Tapping the row, the body text or either show-all link opens the detail screen for
            // this topic.
            case R.id.item_topic_container:
            case R.id.item_topic_tv_content:
            case R.id.item_topic_tv_show_all_content:
            case R.id.item_topic_tv_show_all_replies:
                intent = new Intent(context, TopicDetailActivity.class);
                intent.putExtra("topic_id", item.getSnsTopicId());
                context.startActivity(intent);
                break;

        }
    }

    /**
     * Applies a confirmed vote change: true adds one and false removes one, and the text count is
     * rebuilt from the number, e.g. 5 becomes 6 and shows "6". handledPos must be the position
     * given to onVoteTopic and still point to the same topic.
     */
    public void succeed2Support(int handledPos, boolean isSupport) {
        Topic topic = getItem(handledPos);
        topic.setIsVotedByLoginUser(isSupport);
        topic.setSupportCount(topic.getSupportCount() + (isSupport ? 1 : -1));
        topic.setSupportCountTxt(topic.getSupportCount() + "");
        notifyDataSetChanged();
    }

    /**
     * Records a confirmed reply: the count and its text go up by one, the new reply goes first in
     * the preview list, and the list is trimmed to three. With three previews, the insert makes
     * four and the last, oldest one is dropped; with two, all three are kept.
     */
    public void succeed2Reply(int handledPos, Reply reply) {
        Topic topic = getItem(handledPos);
        topic.setReplyCount(topic.getReplyCount() + 1);
        topic.setReplyCountTxt(topic.getReplyCount() + "");

        List<Reply> replies = topic.getPartReplies();
        replies.add(0, reply);
        if (replies.size() > 3) {
            replies.remove(replies.size() - 1);
        }
        topic.setPartReplies(replies);
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Collects the current Info of every photo cell, keyed by child index, so the viewer gets
        // each thumbnail's state; each child is cast to PhotoView, so the grid's items must be
        // PhotoView instances.
        int pos = (int) parent.getTag();
        Map<Integer, Info> infoMap = new HashMap<Integer, Info>();
        for (int i = 0; i < parent.getCount(); i++) {
            PhotoView photoView = (PhotoView) parent.getChildAt(i);
            infoMap.put(i, photoView.getInfo());
        }
        iBrowsePhotos.browsePhotos(getItem(pos).getImages(), position, infoMap);
    }

    /**
     * Holds the looked-up widgets of one row; as an inner class it can use the adapter's context
     * and options in setContent.
     */
    private final class ViewHolder {
        CustomShapeImageView imgAvatar;
        TextView tvName;
        TextView tvTime;
        View llLocationContainer;
        TextView tvLocation;
        TextView tvContent;
        TextView tvShowAllContent;
        NoScrollGridView imgGridView;
        TextView tvFrom;
        View llSupport;
        IconFontTextView iftSupportFlag;
        TextView tvSupportCount;
        View llReply;
        TextView tvReplyCount;
        NoScrollListView replyListView;
        TextView tvShowAllReplies;
        View separate_line;

        View llAvatarContainer;

        public ViewHolder(View v) {
            this.llAvatarContainer = v.findViewById(R.id.item_topic_ll_avatar_container);
            this.imgAvatar = (CustomShapeImageView) v.findViewById(R.id.item_topic_img_avatar);
            this.tvName = (TextView) v.findViewById(R.id.item_topic_tv_name);
            this.tvTime = (TextView) v.findViewById(R.id.item_topic_tv_time);
            this.llLocationContainer = v.findViewById(R.id.item_topic_location_container);
            this.tvLocation = (IconFontTextView) v.findViewById(R.id.item_topic_tv_location);
            this.tvContent = (TextView) v.findViewById(R.id.item_topic_tv_content);
            this.tvShowAllContent = (TextView) v.findViewById(R.id.item_topic_tv_show_all_content);
            this.imgGridView = (NoScrollGridView) v.findViewById(R.id.item_topic_img_grid_view);
            this.tvFrom = (TextView) v.findViewById(R.id.item_topic_tv_from);
            this.llSupport = v.findViewById(R.id.item_topic_ll_support);
            this.iftSupportFlag = (IconFontTextView) v.findViewById(R.id.item_topic_ift_support_flag);
            this.tvSupportCount = (TextView) v.findViewById(R.id.item_topic_tv_praise_count);
            this.llReply = v.findViewById(R.id.item_topic_ll_reply);
            this.tvReplyCount = (TextView) v.findViewById(R.id.item_topic_tv_reply_count);
            this.replyListView = (NoScrollListView) v.findViewById(R.id.item_topic_reply_list_view);
            tvShowAllReplies = (TextView) v.findViewById(R.id.item_topic_tv_show_all_replies);

            this.separate_line = v.findViewById(R.id.view_separate_line);
        }

        public void setContent(Topic item) {
            ImageLoaderUtil.display(item.getUser().getAvatar(), imgAvatar, options);
            tvName.setText(item.getUser().getName());
            tvTime.setText(item.getModifiedDescription());
            // An empty city hides the location block with INVISIBLE, so it keeps its space in the
            // row rather than collapsing.
            llLocationContainer.setVisibility(TextUtils.isEmpty(item.getLbsCity()) ? View.INVISIBLE : View.VISIBLE);
            tvLocation.setText(item.getLbsCity());

            tvContent.setVisibility(TextUtils.isEmpty(item.getContent())?View.GONE:View.VISIBLE);
            SpannableString content = EmojiUtil.getExpressionString(context,item.getContent());
            tvContent.setText(content);
            //handle show all content and text
            Layout layout = tvContent.getLayout();
            // getLayout returns null before the first layout pass; a row laid out before gets the
            // layout of this text, which setText above rebuilt at the row's width.
            tvShowAllContent.setVisibility(View.GONE);
            // The link is hidden just above because a recycled row may still show it from an
            // earlier topic; it returns only when the last laid-out line has ellipsized
            // characters, meaning the text was cut short.
            if (layout != null) {
                int lines = layout.getLineCount();
                if (lines > 0) {
                    int ellipses = layout.getEllipsisCount(lines - 1);
                    if (ellipses > 0) {
                        tvShowAllContent.setVisibility(View.VISIBLE);
                    }
                }
            }
            // A new photo adapter and a new reply adapter are built on each bind, so the nested
            // grid and list show this topic's own data.
            imgGridView.setVisibility(item.getImages().size() > 0 ? View.VISIBLE : View.GONE);
            imgGridView.setAdapter(new TopicPhotoAdapter(context, item.getImages()));

            tvFrom.setText(item.getClub().getName());

            // set reply and support
            iftSupportFlag.setText(item.isVotedByLoginUser() ? R.string.solid_support : R.string.hollow_support);
            tvSupportCount.setText(item.getSupportCountTxt());
            tvReplyCount.setText(item.getReplyCountTxt());
            replyListView.setAdapter(new TopicReplyAdapter(context, item.getPartReplies(), item.getUser().getUserId()));
            // Previews are kept to three replies by succeed2Reply, so the show-all link appears
            // only beyond three; the separator shows whenever there is any reply.
            tvShowAllReplies.setVisibility(item.getReplyCount() > 3 ? View.VISIBLE : View.GONE);
            separate_line.setVisibility((item.getReplyCount() > 0) ? View.VISIBLE : View.GONE);
            tvShowAllReplies.setText(String.format("查看全部%s条回复", item.getReplyCountTxt()));
        }
    }

    /**
     * Each callback carries the row position, which is what succeed2Support and succeed2Reply
     * expect back once the action succeeds.
     */
    public interface OnTopicActionListener {
        public void onReplyTopic(int position, long topicId);

        public void onVoteTopic(int position, long topicId, boolean support);
    }
}
