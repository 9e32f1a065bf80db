/*
 * Renders one topic as a detail header: avatar, name, time, city, emoji-expanded text, full-width
 * photos, club, support and reply counts, and clickable supporter names. setContent stores the
 * Topic, and the click handlers and succeed2 methods all read that stored topic, so setContent
 * must run first. Vote, reply and delete clicks are only forwarded to an
 * OnTopicDetailActionListener. The counts change only when the caller reports success through
 * succeed2Support or succeed2Reply, which update both the Topic and the views. Avatar and
 * supporter-name taps open MyZoneActivity for the logged-in user and ZoneActivity for anyone else.
 */
package com.vallazo.weclub.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.common.view.multiactiontextview.InputObject;
import com.vallazo.common.view.multiactiontextview.MultiActionTextView;
import com.vallazo.common.view.multiactiontextview.MultiActionTextviewClickListener;
import com.vallazo.common.view.photoview.PhotoView;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.activity.ClubTopicsActivity;
import com.vallazo.weclub.activity.MyZoneActivity;
import com.vallazo.weclub.activity.TopicDetailActivity;
import com.vallazo.weclub.activity.ZoneActivity;
import com.vallazo.weclub.model.Photo;
import com.vallazo.weclub.model.Topic;
import com.vallazo.weclub.model.User;
import com.vallazo.weclub.util.EmojiUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class TopicDetailHeaderView extends LinearLayout implements View.OnClickListener {

    /**
     * Operation tag stored on each supporter-name InputObject and matched again in
     * MyMultiActionClickListener.
     */
    private final int NAME_CLICKED = 1;

    private Context context;
    /**
     * Set only when the context is a TopicDetailActivity; photo taps call browsePhotos on it.
     */
    private TopicDetailActivity mAct;

    private OnTopicDetailActionListener listener;

    private Topic topic;

    private DisplayImageOptions avatarOptions, photoOptions;

    private CustomShapeImageView imgAvatar;
    private TextView tvName, tvTime, tvLocation, tvContent, tvFrom, tvDelete, tvSupportCount, tvReplyCount;
    private View llLocationContainer;
    private LinearLayout llPhotoContainer;
    private IconFontTextView iftSupportFlag;
    private TextView tvSupportUser;
    private View supportUserContainer;


    public TopicDetailHeaderView(Context context) {
        super(context);
        this.context = context;
        if (context instanceof TopicDetailActivity) {
            mAct = (TopicDetailActivity) context;
        }
        init();
    }

    private void init() {
        inflate(context, R.layout.topic_detail_header_view, this);

        initView();
        setListener();
    }

    private void initView() {
        // Both option sets show one placeholder while loading, for an empty URI and on failure,
        // cache in memory and on disc, and decode as RGB_565.
        avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.bg_default_head)
                .showImageForEmptyUri(R.mipmap.bg_default_head).showImageOnFail(R.mipmap.bg_default_head)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        photoOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.bg_default_image)
                .showImageForEmptyUri(R.mipmap.bg_default_image).showImageOnFail(R.mipmap.bg_default_image)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        imgAvatar = (CustomShapeImageView) findViewById(R.id.topic_detail_img_avatar);
        tvName = (TextView) findViewById(R.id.topic_detail_tv_name);
        tvTime = (TextView) findViewById(R.id.topic_detail_tv_time);
        llLocationContainer = findViewById(R.id.topic_detail_ll_location_container);
        tvLocation = (TextView) findViewById(R.id.topic_detail_tv_location);
        tvContent = (TextView) findViewById(R.id.topic_detail_tv_content);
        llPhotoContainer = (LinearLayout) findViewById(R.id.topic_detail_ll_photo_container);
        tvFrom = (TextView) findViewById(R.id.topic_detail_tv_from);
        tvDelete = (TextView) findViewById(R.id.topic_detail_btn_delete);

        iftSupportFlag = (IconFontTextView) findViewById(R.id.item_topic_detail_header_support_flag);
        tvSupportCount = (TextView) findViewById(R.id.topic_detail_tv_support_count);
        tvReplyCount = (TextView) findViewById(R.id.topic_detail_tv_reply_count);
        tvSupportUser = (TextView) findViewById(R.id.topic_detail_ift_support_users);
        supportUserContainer = findViewById(R.id.topic_detail_support_users_container);
    }

    private void setListener() {
        // Every id here is dispatched by onClick below, so adding a clickable area needs an entry
        // in both places.
        int[] resIds = {R.id.topic_detail_ll_avatar_container, R.id.topic_detail_tv_from,
                R.id.topic_detail_btn_delete, R.id.topic_detail_ll_praise, R.id.topic_detail_ll_reply};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_detail_ll_avatar_container:
                // Compares the author's id with the logged-in user's id from F.mUser to choose
                // between the own zone and another user's zone. The id travels as the user_id
                // extra.
                boolean isSelf = topic.getUser().getUserId() == F.mUser.getUserId() ? true : false;
                Intent intent = new Intent(context, isSelf ? MyZoneActivity.class : ZoneActivity.class);
                intent.putExtra("user_id", topic.getUser().getUserId());
                context.startActivity(intent);
                break;
            case R.id.topic_detail_tv_from:
                Intent clubTopicsIntent = new Intent(context, ClubTopicsActivity.class);
                clubTopicsIntent.putExtra("club_id", topic.getClub().getSnsClubId());
                clubTopicsIntent.putExtra("club_name", topic.getClub().getName());
                context.startActivity(clubTopicsIntent);
                break;
            case R.id.topic_detail_btn_delete:
                if (listener != null) {
                    listener.onDeleteTopic();
                }
                break;
            case R.id.topic_detail_ll_praise:
                if (listener != null) {
                    // Requests the opposite of the current vote state. The header itself changes
                    // only when succeed2Support is called afterwards.
                    listener.onVoteTopic(!topic.isVotedByLoginUser());
                }
                break;
            case R.id.topic_detail_ll_reply:
                if (listener != null) {
                    listener.onReplyTopic();
                }
                break;
        }
    }

    public void setContent(final Topic topic) {
        this.topic = topic;
        ImageLoaderUtil.display(topic.getUser().getAvatar(), imgAvatar, avatarOptions);
        tvName.setText(topic.getUser().getName());
        tvTime.setText(topic.getModifiedDescription());
        // INVISIBLE keeps the location row's space when there is no city, whereas empty content
        // below uses GONE and collapses its row.
        llLocationContainer.setVisibility(TextUtils.isEmpty(topic.getLbsCity()) ? View.INVISIBLE : View.VISIBLE);
        tvLocation.setText(topic.getLbsCity());
        tvContent.setVisibility(TextUtils.isEmpty(topic.getContent()) ? View.GONE : View.VISIBLE);
        SpannableString content = EmojiUtil.getExpressionString(context, topic.getContent());
        tvContent.setText(content);

        final List<Photo> photos = topic.getImages();
        // Each call appends one PhotoView per image to llPhotoContainer.
        for (int i = 0; i < photos.size(); i++) {
            Photo photo = photos.get(i);

            final PhotoView photoView = new PhotoView(context);
            photoView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            photoView.setScaleType(ImageView.ScaleType.FIT_XY);
            photoView.setPadding(0, 10, 0, 10);

            // Each photo spans the display width less twice the x30 dimension, and its height is
            // that width times the photo's ratio. For example, a 1080 px display with x30 at 45 px
            // gives 990 px wide, and a ratio of 0.75 gives 742 px high after truncation.
            int photoWidth = F.mDisplayWidth - context.getResources().getDimensionPixelSize(R.dimen.x30) * 2;
            ViewGroup.LayoutParams lp = photoView.getLayoutParams();
            lp.width = photoWidth;
            lp.height = (int) (photoWidth * photo.getRatio());
            photoView.setLayoutParams(lp);

            llPhotoContainer.addView(photoView);
            ImageLoaderUtil.display(photo.getUrl(), photoView, photoOptions);

            // Copied into a final local so the click listener opens the browser at this photo's
            // index.
            final int finalI = i;

            photoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAct.browsePhotos(photos, finalI, photoView.getInfo());
                }
            });
        }
        llPhotoContainer.setVisibility(photos.size() > 0 ? View.VISIBLE : View.GONE);

        tvFrom.setText(topic.getClub().getName());
        // Delete is offered only on the logged-in user's own topics.
        tvDelete.setVisibility(topic.getUser().getUserId() == F.mUser.getUserId() ? View.VISIBLE : View.GONE);

        tvSupportCount.setText(topic.getSupportCountTxt());
        iftSupportFlag.setText(topic.isVotedByLoginUser() ? R.string.solid_support : R.string.hollow_support);
        tvReplyCount.setText(topic.getReplyCountTxt());
        if (topic.getPartSupportUsers().size() != 0) {
            supportUserContainer.setVisibility(View.VISIBLE);
            // The text starts with three U+2000 spaces, so the first name's span begins at index
            // 3. Each name is followed by an ideographic comma U+3001, and its span covers just
            // the name. For the names Ann and Bo, the text is three spaces, Ann, a comma, Bo and a
            // comma, which gives spans 3 to 6 and 7 to 9.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder("\u2000\u2000\u2000");
            int startSpan = stringBuilder.length(), endSpan = startSpan;
            for (User user : topic.getPartSupportUsers()) {
                String name = user.getName();
                stringBuilder.append(name);
                stringBuilder.append("\u3001");
                // skip the separator appended after the previous name
                startSpan = endSpan + (endSpan == startSpan ? 0 : 1);
                endSpan = startSpan + name.length();
                InputObject nameClick = new InputObject();
                nameClick.setStartSpan(startSpan);
                nameClick.setEndSpan(endSpan);
                nameClick.setStringBuilder(stringBuilder);
                nameClick.setMultiActionTextviewClickListener(new MyMultiActionClickListener());
                nameClick.setOperationType(NAME_CLICKED);
                nameClick.setInputObject(user.getUserId());
                MultiActionTextView.addActionOnTextViewWithoutLink(nameClick);
            }
            // Drops the comma after the last name. The spans computed above end before it, so none
            // of them shifts.
            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
            MultiActionTextView.setSpannableText(tvSupportUser, stringBuilder, getResources().getColor(R.color.we_club_name_blue));
        }
    }

    public void setOnTopicDetailActionListener(OnTopicDetailActionListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the vote flag and moves the count by one in the matching direction, then rebuilds the
     * count text from the number. For example, a count of 4 with support true becomes 5 and the
     * text "5". The flag icon switches between the solid and hollow strings.
     */
    public void succeed2Support(boolean support) {
        topic.setIsVotedByLoginUser(support);
        topic.setSupportCount(topic.getSupportCount() + (support ? 1 : -1));
        topic.setSupportCountTxt("" + topic.getSupportCount());

        tvSupportCount.setText(topic.getSupportCountTxt());
        iftSupportFlag.setText(support ? R.string.solid_support : R.string.hollow_support);
        iftSupportFlag.setTextColor(context.getResources().getColor(support|topic.isVotedByLoginUser() ? R.color.jumbo : R.color.jumbo));

    }

    /**
     * Adds one to the reply count and rewrites its text from the new number, replacing any earlier
     * formatted text.
     */
    public void succeed2Reply() {
        topic.setReplyCount(topic.getReplyCount() + 1);
        topic.setReplyCountTxt("" + topic.getReplyCount());
        tvReplyCount.setText(topic.getReplyCountTxt());
    }

    /**
     * Handles taps on supporter names. It reads back the operation tag and user id stored on the
     * InputObject and opens the matching zone screen, as the avatar click does.
     */
    class MyMultiActionClickListener implements MultiActionTextviewClickListener {
        @Override
        public void onTextClick(InputObject inputObject) {
            int operation = inputObject.getOperationType();
            // The id was stored as an Object through setInputObject, so it is cast back to long
            // here.
            long userId = (long) inputObject.getInputObject();
            switch (operation) {
                case NAME_CLICKED:
                    boolean isSelf = userId == F.mUser.getUserId() ? true : false;
                    Intent intent = new Intent(context, isSelf ? MyZoneActivity.class : ZoneActivity.class);
                    intent.putExtra("user_id", userId);
                    context.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Implemented by the host. Results reach the header only when the host calls succeed2Support
     * or succeed2Reply.
     */
    public interface OnTopicDetailActionListener {
        void onVoteTopic(boolean support);

        void onReplyTopic();

        void onDeleteTopic();
    }

}
