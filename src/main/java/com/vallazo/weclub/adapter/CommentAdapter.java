/*
 * Lists comments with the author's avatar and name, the time, the score on a rating bar and the
 * text. Avatar and name come from the comment's user when one is present and are cleared
 * otherwise. Anonymous comments then have the name replaced by the fixed label "匿名用户" (anonymous
 * user), while the avatar set from the user is left in place. Rows are reused through a ViewHolder
 * stored as the row's tag.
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
import com.vallazo.weclub.model.Comment;
import com.vallazo.weclub.model.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class CommentAdapter extends ArrayAdapter<Comment> {

    private Context context;

    private DisplayImageOptions options;

    public CommentAdapter(Context context, List<Comment> list) {
        super(context, 0, list);
        this.context = context;

        // The default head image covers the loading, empty-URL and failed cases. Passing null for
        // a comment with no user therefore shows the default head.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.bg_default_head)
                .showImageForEmptyUri(R.mipmap.bg_default_head)
                .showImageOnFail(R.mipmap.bg_default_head).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused; setContent rewrites every field, so no stale data stays.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Comment comment = getItem(position);
        viewHolder.setContent(comment);
        return convertView;
    }

    private final class ViewHolder {
        CustomShapeImageView imgAvatar;
        TextView tvTime;
        TextView tvUserName;
        RatingBar rbScore;
        TextView tvContent;


        public ViewHolder(View convertView) {
            imgAvatar = (CustomShapeImageView) convertView.findViewById(R.id.item_comment_img_avatar);
            tvTime = (TextView) convertView.findViewById(R.id.item_comment_tv_time);
            tvUserName = (TextView) convertView.findViewById(R.id.item_comment_tv_user_name);
            rbScore = (RatingBar) convertView.findViewById(R.id.item_comment_rating);
            tvContent = (TextView) convertView.findViewById(R.id.item_comment_tv_content);

        }

        public void setContent(Comment comment) {
            User user = comment.getUser();
            // A comment may have no user. Then the default avatar and no name are set in this step,
            // so a recycled row keeps nothing of the comment it showed before.
            if (user != null) {
                ImageLoaderUtil.display(user.getAvatar(), imgAvatar, options);
                tvUserName.setText(user.getName());
            } else {
                ImageLoaderUtil.display(null, imgAvatar, options);
                tvUserName.setText("");
            }

            // This runs after the user branch, so the label replaces any real name. The avatar
            // chosen above is not changed.
            if (comment.isAnonymous()) tvUserName.setText("匿名用户");

            tvTime.setText(comment.getCreated());
            // The comment's score is drawn directly as the bar's rating.
            rbScore.setRating(comment.getScore());
            tvContent.setText(comment.getContent());
        }
    }
}
