/*
 * Lists clubs with icon, name, popularity text and latest content, with emoji expressions
 * converted. A join button is visible only for clubs the logged-in user has not joined. Pressing
 * it calls the registered listener with three values: the adapter's clubType field, the row
 * position and that club's sns club id. The type comes from the adapter and not from the item, so
 * every row of one adapter reports the same type.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.common.view.SelectableRoundedImageView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.model.Club;
import com.vallazo.weclub.util.EmojiUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ClubAdapter extends ArrayAdapter<Club> implements View.OnClickListener {
    private Context context;
    /**
     * Defaults to USER_CLUB until setClubType is called. It is only passed on to the listener and
     * does not change how rows are drawn.
     */
    private Club.Type clubType = Club.Type.USER_CLUB;
    private DisplayImageOptions options;

    private OnClubJoinListener listener;

    public ClubAdapter(Context context, List<Club> objects) {
        super(context, 0, objects);
        this.context = context;

        // Icons show the community default image while loading, for an empty URL and on failure,
        // so a reused row does not keep the previous club's icon.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.community_default)
                .showImageForEmptyUri(R.mipmap.community_default)
                .showImageOnFail(R.mipmap.community_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void setOnJoinClickListener(OnClubJoinListener l) {
        this.listener = l;
    }

    /**
     * No refresh is triggered here, since nothing drawn depends on the type.
     */
    public void setClubType(Club.Type clubType) {
        this.clubType = clubType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_club, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Club item = getItem(position);
        viewHolder.setContent(item);

        // The position is stored on the button at each bind because the row may be reused for
        // another club.
        viewHolder.btnJoin.setTag(position);
        viewHolder.btnJoin.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.item_club_btn_join:
                if (listener != null)
                    listener.onClubJoinClick(clubType, position, getItem(position).getSnsClubId());
                break;
        }
    }

    public interface OnClubJoinListener {
        public void onClubJoinClick(Club.Type clubType, int position, long snsClubId);
    }

    private final class ViewHolder {
        TextView tvLatestContent;
        TextView tvPopularity;
        TextView tvName;
        SelectableRoundedImageView img;
        TextView btnJoin;

        public ViewHolder(View convertView) {
            btnJoin = (TextView) convertView.findViewById(R.id.item_club_btn_join);
            img = (SelectableRoundedImageView) convertView.findViewById(R.id.item_club_img);
            tvName = (TextView) convertView.findViewById(R.id.item_club_tv_name);
            tvPopularity = (TextView) convertView.findViewById(R.id.item_club_tv_popularity);
            tvLatestContent = (TextView) convertView.findViewById(R.id.item_club_tv_latest_content);
        }

        public void setContent(Club item) {
            // INVISIBLE rather than GONE keeps the button's space, so joined and unjoined rows
            // keep the same layout.
            btnJoin.setVisibility(item.isLoginUserJoined() ? View.INVISIBLE : View.VISIBLE);

            ImageLoaderUtil.display(item.getIcon(), img, options);
            tvName.setText(item.getName());
            tvPopularity.setText(item.getPopularityTxt());

            //表情转换
            String content = item.getLatestContent();
            tvLatestContent.setText(EmojiUtil.getExpressionString(context, content));
        }
    }

}
